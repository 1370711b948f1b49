// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose player is native: a live player without a stream
// decoder. startPlay checks the url and type like the SDK and then reports PLAY_EVT_PLAY_BEGIN on the main thread;
// no frames are decoded or drawn.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer
{
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private boolean mPlaying;

    public TXLivePlayer(Context context)
    {
    }

    public void setConfig(TXLivePlayConfig config)
    {
    }

    public void setPlayListener(ITXLivePlayListener listener)
    {
        mListener = listener;
    }

    /**
     * Nothing is drawn into the view.
     */
    public void setPlayerView(TXCloudVideoView view)
    {
    }

    public void setRenderMode(int mode)
    {
    }

    public void enableHardwareDecode(boolean enable)
    {
    }

    public void setMute(boolean mute)
    {
    }

    /**
     * @return 0 when playing starts, -1 for an empty url, -2 for an unknown play type
     */
    public int startPlay(String url, int playType)
    {
        if (TextUtils.isEmpty(url))
        {
            return -1;
        }
        if (playType != PLAY_TYPE_LIVE_RTMP && playType != PLAY_TYPE_LIVE_FLV
                && playType != PLAY_TYPE_VOD_HLS && playType != PLAY_TYPE_LIVE_RTMP_ACC)
        {
            return -2;
        }
        stopPlay(false);
        mPlaying = true;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                final ITXLivePlayListener listener = mListener;
                if (mPlaying && listener != null)
                {
                    // Only PLAY_EVT_PLAY_BEGIN is ever sent, and onNetStatus is never called. The
                    // SDK also sends PLAY_EVT_RCV_FIRST_I_FRAME once video arrives, and it calls
                    // onNetStatus periodically while playing.
                    listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame)
    {
        mPlaying = false;
        mHandler.removeCallbacksAndMessages(null);
        return 0;
    }
}
