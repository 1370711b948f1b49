package com.dx.carmany.appview.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.sd.libcore.view.FViewGroup;

/**
 * One item of the bottom menu: an icon over a name. Selecting the item selects both children, so their
 * selection properties follow it.
 */
public class MainBottomItemView extends FViewGroup
{
    public ImageView iv_image;
    public TextView tv_name;

    public MainBottomItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_main_bottom_item);
        iv_image = findViewById(R.id.iv_image);
        tv_name = findViewById(R.id.tv_name);
    }
}
