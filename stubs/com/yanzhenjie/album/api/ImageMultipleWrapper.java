// Stand-in for Album (com.yanzhenjie.album.api): picks several images.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Album;

public class ImageMultipleWrapper extends BasicChoiceWrapper<ImageMultipleWrapper>
{
    public ImageMultipleWrapper(Context context)
    {
        super(context, Album.FUNCTION_CHOICE_IMAGE, true);
    }

    public ImageMultipleWrapper selectCount(int count)
    {
        mLimit = count;
        return this;
    }
}
