// Stand-in for Album (com.yanzhenjie.album.api): picks one of the videos.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Album;

public class VideoSingleWrapper extends BasicChoiceWrapper<VideoSingleWrapper>
{
    public VideoSingleWrapper(Context context)
    {
        super(context, Album.FUNCTION_CHOICE_VIDEO, false);
    }
}
