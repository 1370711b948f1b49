// Stand-in for Album (com.yanzhenjie.album): the entry to the picker, the camera and the gallery (see app/).
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.GalleryWrapper;
import com.yanzhenjie.album.api.camera.AlbumCamera;
import com.yanzhenjie.album.api.choice.AlbumChoice;
import com.yanzhenjie.album.api.choice.ImageChoice;
import com.yanzhenjie.album.api.choice.VideoChoice;

public final class Album
{
    public static final int FUNCTION_CHOICE_IMAGE = 0;
    public static final int FUNCTION_CHOICE_VIDEO = 1;
    public static final int FUNCTION_CHOICE_ALBUM = 2;

    private Album()
    {
    }

    public static ImageChoice image(Context context)
    {
        return new ImageChoice(context);
    }

    public static VideoChoice video(Context context)
    {
        return new VideoChoice(context);
    }

    /**
     * Images and videos.
     */
    public static AlbumChoice album(Context context)
    {
        return new AlbumChoice(context);
    }

    public static AlbumCamera camera(Context context)
    {
        return new AlbumCamera(context);
    }

    public static GalleryWrapper gallery(Context context)
    {
        return new GalleryWrapper(context);
    }
}
