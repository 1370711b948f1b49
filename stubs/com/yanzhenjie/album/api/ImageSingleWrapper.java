// Stand-in for Album (com.yanzhenjie.album.api): picks one of the images.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Album;

public class ImageSingleWrapper extends BasicChoiceWrapper<ImageSingleWrapper>
{
    public ImageSingleWrapper(Context context)
    {
        super(context, Album.FUNCTION_CHOICE_IMAGE, false);
    }
}
