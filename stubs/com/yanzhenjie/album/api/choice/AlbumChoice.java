// Stand-in for Album (com.yanzhenjie.album.api.choice): chooses how many images and videos are picked.
package com.yanzhenjie.album.api.choice;

import android.content.Context;

import com.yanzhenjie.album.api.AlbumMultipleWrapper;

public class AlbumChoice
{
    private final Context mContext;

    public AlbumChoice(Context context)
    {
        mContext = context;
    }

    public AlbumMultipleWrapper multipleChoice()
    {
        return new AlbumMultipleWrapper(mContext);
    }
}
