// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose pusher is native: a pusher without camera or encoder.
// startPusher checks the url like the SDK and then reports PUSH_EVT_PUSH_BEGIN (1002) on the main thread; no video is
// captured or sent. Filters, beauty, quality, mirror and mic settings have nothing to act on; there is no flash light.
// Background music starts for a readable file (onBGMStart on the main thread) but nothing is decoded or mixed.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class TXLivePusher
{
    private static final int PUSH_EVT_PUSH_BEGIN = 1002;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener mListener;
    private boolean mPushing;
    private OnBGMNotify mBGMNotify;

    public TXLivePusher(Context context)
    {
    }

    public void setConfig(TXLivePushConfig config)
    {
    }

    public void setPushListener(ITXLivePushListener listener)
    {
        mListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener)
    {
    }

    public boolean setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution)
    {
        return true;
    }

    public void setFilter(Bitmap bitmap)
    {
    }

    public void setSpecialRatio(float ratio)
    {
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel)
    {
        return true;
    }

    /**
     * @return 0 when pushing starts, -1 for an empty url
     */
    public int startPusher(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return -1;
        }
        mPushing = true;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                final ITXLivePushListener listener = mListener;
                if (mPushing && listener != null)
                {
                    // Only this begin event is sent, and onNetStatus is never called. The SDK
                    // keeps reporting network status periodically while it pushes.
                    listener.onPushEvent(PUSH_EVT_PUSH_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public void stopPusher()
    {
        mPushing = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void pausePusher()
    {
    }

    public void resumePusher()
    {
    }

    public void startCameraPreview(TXCloudVideoView view)
    {
    }

    public void stopCameraPreview(boolean clearLastImage)
    {
    }

    public void switchCamera()
    {
    }

    public boolean setMirror(boolean mirror)
    {
        return true;
    }

    /**
     * @return false: there is no camera, so no flash light
     */
    public boolean turnOnFlashLight(boolean on)
    {
        return false;
    }

    public void setMute(boolean mute)
    {
    }

    public boolean setMicVolume(float volume)
    {
        return true;
    }

    public void setBGMNofify(OnBGMNotify notify)
    {
        mBGMNotify = notify;
    }

    /**
     * @return false when the file can't be read
     */
    public boolean playBGM(String path)
    {
        if (TextUtils.isEmpty(path) || !new File(path).canRead())
        {
            return false;
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                final OnBGMNotify notify = mBGMNotify;
                if (notify != null)
                {
                    // Only onBGMStart is ever called, and onBGMProgress and onBGMComplete never
                    // come. The SDK reports progress while the music plays and calls onBGMComplete
                    // when it ends.
                    notify.onBGMStart();
                }
            }
        });
        return true;
    }

    public boolean stopBGM()
    {
        return true;
    }

    public boolean pauseBGM()
    {
        return true;
    }

    public boolean resumeBGM()
    {
        return true;
    }

    public boolean setBGMVolume(float volume)
    {
        return true;
    }

    public interface OnBGMNotify
    {
        void onBGMStart();

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }

    /**
     * Hooks into the pusher's video frames; there are no frames here, so it is never called.
     */
    public interface VideoCustomProcessListener
    {
    }
}
