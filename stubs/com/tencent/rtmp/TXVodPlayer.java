// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose player is native: an on-demand player without a
// decoder. startPlay reads the video's duration (MediaMetadataRetriever, in the background), reports
// PLAY_EVT_PLAY_BEGIN, then runs a clock: while it plays, PLAY_EVT_PLAY_PROGRESS every half second and, when the
// duration is reached, PLAY_EVT_PLAY_END (and from the start again when looping). Events come on the main thread;
// a video whose duration can't be read gets no progress events. No frames are decoded or drawn.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

public class TXVodPlayer
{
    private static final long PROGRESS_INTERVAL = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener mListener;
    private boolean mLoop;

    /** Counts the startPlay calls, so that the results of an earlier play are dropped. */
    private int mSession;
    private boolean mPlaying;
    private boolean mBegun;
    private boolean mPaused;
    private long mDurationMs;
    /** The position when the clock was last started or stopped, in ms. */
    private long mPositionMs;
    /** When the clock was started (uptime ms), 0 while it stands. */
    private long mClockStart;

    public TXVodPlayer(Context context)
    {
    }

    public void setVodListener(ITXVodPlayListener listener)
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

    public void setLoop(boolean loop)
    {
        mLoop = loop;
    }

    /**
     * @return 0 when playing starts, -1 for an empty url
     */
    public int startPlay(final String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return -1;
        }
        stopPlay(false);
        final int session = ++mSession;
        mPlaying = true;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final long duration = readDurationMs(url);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (session != mSession || !mPlaying)
                        {
                            return;
                        }
                        mDurationMs = duration;
                        mBegun = true;
                        // Only PLAY_EVT_PLAY_BEGIN, PLAY_EVT_PLAY_PROGRESS and PLAY_EVT_PLAY_END
                        // are ever sent, and onNetStatus is never called. The SDK also sends
                        // PLAY_EVT_RCV_FIRST_I_FRAME when the first frame is shown, and it calls
                        // onNetStatus periodically during play.
                        sendEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                        startClock();
                    }
                });
            }
        }, "TXVodPlayer").start();
        return 0;
    }

    private static long readDurationMs(String url)
    {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            if (url.startsWith("http://") || url.startsWith("https://"))
            {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else
            {
                retriever.setDataSource(url);
            }
            final String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e)
        {
            return 0;
        } finally
        {
            try
            {
                retriever.release();
            } catch (Exception ignored)
            {
            }
        }
    }

    private long currentPositionMs()
    {
        if (mClockStart == 0)
        {
            return mPositionMs;
        }
        return Math.min(mPositionMs + SystemClock.uptimeMillis() - mClockStart, mDurationMs);
    }

    /**
     * Runs the clock from the current position while playing, not paused and short of the end of a known duration.
     */
    private void startClock()
    {
        if (!mPlaying || !mBegun || mPaused || mClockStart != 0 || mDurationMs <= 0 || mPositionMs >= mDurationMs)
        {
            return;
        }
        mClockStart = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, PROGRESS_INTERVAL);
    }

    private void stopClock()
    {
        mPositionMs = currentPositionMs();
        mClockStart = 0;
        mHandler.removeCallbacks(mTick);
    }

    private final Runnable mTick = new Runnable()
    {
        @Override
        public void run()
        {
            final long position = currentPositionMs();
            final Bundle progress = new Bundle();
            progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (position / 1000));
            progress.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (mDurationMs / 1000));
            sendEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
            if (mClockStart == 0)
            {
                // the listener paused or stopped the player
                return;
            }
            if (position < mDurationMs)
            {
                mHandler.postDelayed(mTick, PROGRESS_INTERVAL);
                return;
            }
            stopClock();
            sendEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            if (mLoop && mPlaying)
            {
                mPositionMs = 0;
                sendEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                startClock();
            }
        }
    };

    private void sendEvent(int event, Bundle param)
    {
        final ITXVodPlayListener listener = mListener;
        if (listener != null)
        {
            listener.onPlayEvent(this, event, param);
        }
    }

    public void pause()
    {
        if (mPlaying)
        {
            stopClock();
            mPaused = true;
        }
    }

    public void resume()
    {
        if (mPlaying)
        {
            mPaused = false;
            startClock();
        }
    }

    /**
     * @param seconds the position to go to, in seconds
     */
    public void seek(int seconds)
    {
        if (!mPlaying)
        {
            return;
        }
        stopClock();
        mPositionMs = Math.max(0, seconds * 1000L);
        if (mDurationMs > 0)
        {
            mPositionMs = Math.min(mPositionMs, mDurationMs);
        }
        startClock();
    }

    public int stopPlay(boolean clearLastFrame)
    {
        mSession++;
        mPlaying = false;
        mBegun = false;
        mPaused = false;
        mPositionMs = 0;
        mClockStart = 0;
        mDurationMs = 0;
        mHandler.removeCallbacksAndMessages(null);
        return 0;
    }
}
