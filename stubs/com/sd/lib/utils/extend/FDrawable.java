// Stand-in for com.sd.lib.utils.extend (FDrawable): a solid square drawable used as list divider.
package com.sd.lib.utils.extend;

import android.graphics.drawable.GradientDrawable;

public class FDrawable extends GradientDrawable
{
    public FDrawable size(int size)
    {
        setSize(size, size);
        return this;
    }

    public FDrawable color(int color)
    {
        setColor(color);
        return this;
    }
}
