// Stand-in for com.sd.lib.views (FObservableLayout): a FrameLayout that shows one content view at a time.
package com.sd.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FObservableLayout extends FrameLayout
{
    public FObservableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Shows the view in place of the current one; null leaves the layout empty.
     */
    public void setContentView(View view)
    {
        removeAllViews();
        if (view != null)
            addView(view);
    }
}
