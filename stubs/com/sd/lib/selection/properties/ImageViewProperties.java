// Stand-in for com.sd.lib.selection.properties (ImageViewProperties): ImageView properties for one selection state.
package com.sd.lib.selection.properties;

import android.view.View;
import android.widget.ImageView;

public class ImageViewProperties extends ViewProperties
{
    private Integer mImageResId;

    public ImageViewProperties setImageResource(int resId)
    {
        mImageResId = resId;
        return this;
    }

    @Override
    public void apply(View view)
    {
        super.apply(view);
        if (mImageResId != null)
            ((ImageView) view).setImageResource(mImageResId);
    }
}
