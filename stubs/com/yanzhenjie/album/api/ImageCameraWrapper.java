// Stand-in for Album (com.yanzhenjie.album.api): takes one picture with the device's camera app (app/CameraActivity)
// and gives its file path.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.app.CameraActivity;

public class ImageCameraWrapper
{
    private final Context mContext;
    private Action<String> mResult;

    public ImageCameraWrapper(Context context)
    {
        mContext = context;
    }

    public ImageCameraWrapper onResult(Action<String> result)
    {
        mResult = result;
        return this;
    }

    public void start()
    {
        CameraActivity.start(mContext, mResult);
    }
}
