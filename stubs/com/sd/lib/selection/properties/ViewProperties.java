// Stand-in for com.sd.lib.selection.properties (ViewProperties): view properties for one selection state; only the
// ones set are applied.
package com.sd.lib.selection.properties;

import android.view.View;
import android.view.ViewGroup;

public class ViewProperties
{
    private Integer mBackgroundColor;
    private Integer mWidth;

    public ViewProperties setBackgroundColor(int color)
    {
        mBackgroundColor = color;
        return this;
    }

    public ViewProperties setWidth(int px)
    {
        mWidth = px;
        return this;
    }

    /**
     * Applies the properties that were set to the view.
     */
    public void apply(View view)
    {
        if (mBackgroundColor != null)
            view.setBackgroundColor(mBackgroundColor);
        if (mWidth != null)
        {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params.width != mWidth)
            {
                params.width = mWidth;
                view.setLayoutParams(params);
            }
        }
    }
}
