// Stand-in for com.sd.lib.span (FImageSpan): an image span from a drawable resource, scaled to a set width.
package com.sd.lib.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

public class FImageSpan extends DynamicDrawableSpan
{
    private final Context mContext;
    private final int mResId;
    private int mWidth;

    public FImageSpan(Context context, int resId)
    {
        super(ALIGN_BOTTOM);
        mContext = context;
        mResId = resId;
    }

    /**
     * The width to show the image at; its height follows the image's proportions.
     */
    public void setWidth(int px)
    {
        mWidth = px;
    }

    @Override
    public Drawable getDrawable()
    {
        final Drawable drawable = ContextCompat.getDrawable(mContext, mResId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (mWidth > 0)
        {
            height = width > 0 && height > 0 ? height * mWidth / width : mWidth;
            width = mWidth;
        }
        drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
        return drawable;
    }
}
