/*
 * Inflates a one-line layout and offers setSuffix to change its text, for use as the closing row
 * under a list.
 */
package com.dx.carmany.module.common.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dx.carmany.module.common.R;
import com.sd.libcore.view.FViewGroup;

/**
 * A list's last row: one line of text, such as "没有更多了".
 */
public class CommonSuffixView extends FViewGroup
{
    private final TextView tv_suffix;

    public CommonSuffixView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_common_suffix);
        tv_suffix = findViewById(R.id.tv_suffix);
    }

    public void setSuffix(String suffix)
    {
        // Replaces the text on each call; a null suffix shows as empty.
        tv_suffix.setText(suffix);
    }
}
