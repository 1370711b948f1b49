// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): the text header shown while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader
{
    public ClassicsHeader(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        // The text is fixed for every state. The library's classic header changes its text as the
        // pull goes on, shows an arrow and a progress image, and can show the last update time.
        setText("正在刷新...");
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    @Override
    public View getView()
    {
        return this;
    }
}
