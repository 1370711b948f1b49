// Stand-in for Album (com.yanzhenjie.album.api.choice): chooses how many videos are picked.
package com.yanzhenjie.album.api.choice;

import android.content.Context;

import com.yanzhenjie.album.api.VideoSingleWrapper;

public class VideoChoice
{
    private final Context mContext;

    public VideoChoice(Context context)
    {
        mContext = context;
    }

    public VideoSingleWrapper singleChoice()
    {
        return new VideoSingleWrapper(mContext);
    }
}
