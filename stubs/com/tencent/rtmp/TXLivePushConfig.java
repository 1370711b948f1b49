// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): pusher options. There is no camera or encoder here, so the
// options have nothing to act on.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig
{
    /**
     * Every setter here is empty. In the SDK these options take effect once the config is passed
     * to TXLivePusher.setConfig.
     */
    public void setFrontCamera(boolean front)
    {
    }

    public void setTouchFocus(boolean touchFocus)
    {
    }

    public void setPauseImg(Bitmap bitmap)
    {
    }

    public void setPauseImg(int duration, int fps)
    {
    }

    public void setPauseFlag(int flag)
    {
    }

    public void setVideoBitrate(int bitrate)
    {
    }

    public void setHardwareAcceleration(int mode)
    {
    }

    public void setWatermark(Bitmap watermark, float x, float y, float width)
    {
    }
}
