// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): the text footer shown while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter
{
    public ClassicsFooter(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        // The text is fixed for every state. The library's classic footer changes its text as the
        // pull goes on and shows an arrow and a progress image.
        setText("正在加载...");
    }

    /** Size of the arrow and progress drawables, in dp; this footer shows text only. */
    public ClassicsFooter setDrawableSize(float size)
    {
        return this;
    }

    @Override
    public View getView()
    {
        return this;
    }
}
