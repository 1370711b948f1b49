// Stand-in for Album (com.yanzhenjie.album.api): picks several images and videos.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Album;

public class AlbumMultipleWrapper extends BasicChoiceWrapper<AlbumMultipleWrapper>
{
    public AlbumMultipleWrapper(Context context)
    {
        super(context, Album.FUNCTION_CHOICE_ALBUM, true);
    }

    public AlbumMultipleWrapper selectCount(int count)
    {
        mLimit = count;
        return this;
    }
}
