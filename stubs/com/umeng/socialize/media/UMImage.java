// Stand-in for the Umeng share SDK (com.umeng.socialize.media): an image to share, given as a url or a file path.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject
{
    private final String mImage;

    public UMImage(Context context, String image)
    {
        mImage = image;
    }

    @Override
    public String toUrl()
    {
        return mImage;
    }
}
