// Stand-in for Album (com.yanzhenjie.album.api.choice): chooses how many images are picked.
package com.yanzhenjie.album.api.choice;

import android.content.Context;

import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.ImageSingleWrapper;

public class ImageChoice
{
    private final Context mContext;

    public ImageChoice(Context context)
    {
        mContext = context;
    }

    public ImageMultipleWrapper multipleChoice()
    {
        return new ImageMultipleWrapper(mContext);
    }

    public ImageSingleWrapper singleChoice()
    {
        return new ImageSingleWrapper(mContext);
    }
}
