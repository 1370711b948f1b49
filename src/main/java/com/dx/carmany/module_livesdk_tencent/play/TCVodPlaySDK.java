/*
 * Plays on-demand video through TXVodPlayer while tracking its own PlayState of Idle, Playing or
 * Paused. It fires tagged FStream proxy callbacks for state changes, progress, resolution,
 * loading, begin, first frame, end and errors. init creates the player and must precede the
 * setters that touch it. startPlay hands the player its listener, view and URL; stopPlayInternal
 * detaches the listener and returns to Idle. Resolution and layout changes feed
 * autoRenderModeIfNeed, which picks Fill or Fit by comparing video and view aspect ratios, and a
 * main-thread Handler runs the delayed restarts from retryPlay.
 */
package com.dx.carmany.module_livesdk_tencent.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dx.carmany.module.log.VodPlaySDKLogger;
import com.dx.carmany.module_livesdk.common.RenderMode;
import com.dx.carmany.module_livesdk.common.VideoInfo;
import com.dx.carmany.module_livesdk.play.IPlaySDK;
import com.dx.carmany.module_livesdk.quality.PlayQuality;
import com.dx.carmany.module_livesdk_tencent.quality.TCPlayQuality;
import com.sd.lib.log.FLogger;
import com.sd.lib.stream.FStream;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TCVodPlaySDK implements IPlaySDK
{
    private final String mTag;

    private String mUrl;

    private TCPlayQuality mPlayQuality;

    /**
     * Every transition goes through setPlayState, so the state-change callback fires once per real
     * change.
     */
    private PlayState mPlayState = PlayState.Idle;

    private Handler mHandler;

    private VideoInfo mVideoInfo;
    /**
     * Latest status bundle from onNetStatus. getPlayQuality parses it on each call.
     */
    private Bundle mNetStatusBundle;
    /**
     * Set by clearLastFrame and consumed by the next stopPlay. stopPlayInternal resets it.
     */
    private boolean mClearLastFrame;
    private boolean mLoop;
    /**
     * Tolerance used by autoRenderModeIfNeed. Null turns the automatic Fill/Fit choice off.
     */
    private Float mAutoRenderMode;

    /**
     * Last view size seen by the layout listener. destroy resets it to 0, so the next sized layout
     * re-runs the auto render check.
     */
    private int mViewWidth;
    private int mViewHeight;

    private TXCloudVideoView mVideoView;
    private TXVodPlayer mPlayer;
    private TXVodPlayConfig mPlayConfig;

    /**
     * Player-reported duration and position. The getters multiply them by 1000, so they are held
     * in seconds and exposed in milliseconds.
     */
    private int mTotalDuration;
    private int mProgressDuration;

    private IPlaySDK.PlayProgressCallback mPlayProgressCallback;

    public TCVodPlaySDK(String tag)
    {
        if (tag == null)
            tag = toString();

        mTag = tag;
    }

    /**
     * Each getter builds an FStream proxy for its callback interface, tagged with mTag. Only the
     * progress proxy is cached; the others are rebuilt on every call.
     */
    private IPlaySDK.PlayBeginCallback getPlayBeginCallback()
    {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(IPlaySDK.PlayBeginCallback.class);
    }

    private IPlaySDK.PlayReceiveFirstFrameCallback getPlayReceiveFirstFrameCallback()
    {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(IPlaySDK.PlayReceiveFirstFrameCallback.class);
    }

    private IPlaySDK.PlayProgressCallback getPlayProgressCallback()
    {
        if (mPlayProgressCallback == null)
        {
            mPlayProgressCallback = new FStream.ProxyBuilder()
                    .setTag(mTag)
                    .build(IPlaySDK.PlayProgressCallback.class);
        }
        return mPlayProgressCallback;
    }

    private IPlaySDK.PlayLoadingCallback getPlayLoadingCallback()
    {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(IPlaySDK.PlayLoadingCallback.class);
    }

    private IPlaySDK.PlayEndCallback getPlayEndCallback()
    {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(IPlaySDK.PlayEndCallback.class);
    }

    private IPlaySDK.PlayErrorCallback getPlayErrorCallback()
    {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(IPlaySDK.PlayErrorCallback.class);
    }

    private IPlaySDK.PlayStateChangeCallback getPlayStateChangeCallback()
    {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(IPlaySDK.PlayStateChangeCallback.class);
    }

    private IPlaySDK.ResolutionCallback getResolutionCallback()
    {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(IPlaySDK.ResolutionCallback.class);
    }

    @Override
    public void init(Context context)
    {
        // Tears down any earlier player first, so calling init twice leaves a single player. The
        // loop flag is reapplied because it outlives the player. Before init, setRenderMode,
        // setEnableHardwareDecode, setMute, seek and a changing setLoop dereference a null player.
        destroy();
        FLogger.get(VodPlaySDKLogger.class).info("init " + this);
        mPlayer = new TXVodPlayer(context.getApplicationContext());
        mPlayer.setLoop(mLoop);
    }

    @Override
    public void setVideoView(View view)
    {
        // Only a TXCloudVideoView is accepted. The layout listener moves from the old view to the
        // new one, and the view reaches the player only at startPlay.
        View videoView = mVideoView;

        if (view != null)
        {
            if (!(view instanceof TXCloudVideoView))
                throw new IllegalArgumentException("view should be instanceof TXCloudVideoView");

            if (view != videoView)
            {
                if (videoView != null)
                    videoView.removeOnLayoutChangeListener(mOnLayoutChangeListener);

                mVideoView = (TXCloudVideoView) view;
                view.addOnLayoutChangeListener(mOnLayoutChangeListener);
            }
        } else
        {
            if (videoView != null)
                videoView.removeOnLayoutChangeListener(mOnLayoutChangeListener);

            mVideoView = null;
        }
    }

    private TXVodPlayConfig getPlayConfig()
    {
        if (mPlayConfig == null)
            mPlayConfig = new TXVodPlayConfig();

        return mPlayConfig;
    }

    @Override
    public void setRenderMode(RenderMode mode)
    {
        // Null is ignored. Modes other than Fit and Fill hit the default branch and leave the
        // player unchanged.
        if (mode == null)
            return;

        FLogger.get(VodPlaySDKLogger.class).info("setRenderMode:" + mode + " " + this);
        switch (mode)
        {
            case Fit:
                mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                break;
            case Fill:
                mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    public void setAutoRenderMode(Float autoRenderMode)
    {
        // The value is the largest aspect-ratio difference still rendered as Fill. Null disables
        // the check; zero or negative throws.
        if (autoRenderMode != null && autoRenderMode <= 0)
            throw new IllegalArgumentException();

        if (mAutoRenderMode == autoRenderMode)
            return;

        mAutoRenderMode = autoRenderMode;
        FLogger.get(VodPlaySDKLogger.class).info("setAutoRenderMode:" + autoRenderMode + " " + this);
        // Re-evaluates at once, so the new tolerance applies to the current video and view.
        autoRenderModeIfNeed();
    }

    @Override
    public void setEnableHardwareDecode(boolean enabled)
    {
        mPlayer.enableHardwareDecode(enabled);
        FLogger.get(VodPlaySDKLogger.class).info("setEnableHardwareDecode:" + enabled + " " + this);
    }

    @Override
    public void setLoop(boolean loop)
    {
        // An unchanged value skips the player call too, so setting false before init never touches
        // the null player.
        if (mLoop == loop)
            return;

        mLoop = loop;
        mPlayer.setLoop(loop);
        FLogger.get(VodPlaySDKLogger.class).info("setLoop:" + loop + " " + this);
    }

    @Override
    public void setMute(boolean mute)
    {
        mPlayer.setMute(mute);
        FLogger.get(VodPlaySDKLogger.class).info("setMute:" + mute + " " + this);
    }

    @Override
    public void setUrl(String url)
    {
        // Only records the URL; playback uses it at the next startPlay from Idle. Clearing it
        // while auto mode is on falls back to Fit.
        mUrl = url;
        FLogger.get(VodPlaySDKLogger.class).info("setUrl:" + url + " " + this);

        if (url == null && mAutoRenderMode != null)
            setRenderMode(RenderMode.Fit);
    }

    /**
     * Posted by retryPlay. If the player was paused during the delay, the restart is skipped, and
     * startPlay itself only acts from Idle.
     */
    private final Runnable mPlayRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            FLogger.get(VodPlaySDKLogger.class).info("mPlayRunnable run:" + mPlayState + " " + TCVodPlaySDK.this);
            if (mPlayState != PlayState.Paused)
                startPlay();
        }
    };

    @Override
    public void startPlay()
    {
        // A null or empty URL makes this a no-op. Any state other than Idle is left alone, so
        // repeated calls do not restart playback.
        if (TextUtils.isEmpty(mUrl))
            return;

        if (mPlayState == PlayState.Idle)
        {
            // The listener is attached on every start because stopPlayInternal detaches it.
            mPlayer.setVodListener(mVodPlayListener);
            mPlayer.setPlayerView(mVideoView);
            final int result = mPlayer.startPlay(mUrl);
            FLogger.get(VodPlaySDKLogger.class).info("startPlay:" + mUrl + " result: " + result + " " + this);
            // State becomes Playing whatever the player's result code, which is only logged.
            setPlayState(PlayState.Playing);
        }
    }

    @Override
    public void pause()
    {
        if (mPlayState == PlayState.Playing)
        {
            mPlayer.pause();
            FLogger.get(VodPlaySDKLogger.class).info("pause pause " + this);
            setPlayState(PlayState.Paused);
        }
    }

    @Override
    public void resume()
    {
        if (mPlayState == PlayState.Paused)
        {
            mPlayer.resume();
            FLogger.get(VodPlaySDKLogger.class).info("resume " + this);
            setPlayState(PlayState.Playing);
        }
    }

    @Override
    public void stopPlay()
    {
        // Keeps or clears the last frame according to an earlier clearLastFrame call.
        stopPlayInternal(mClearLastFrame);
    }

    @Override
    public void performPlayPause()
    {
        FLogger.get(VodPlaySDKLogger.class).info("performPlayPause " + this);
        // Toggles the state: Idle starts, Paused resumes and Playing pauses.
        if (mPlayState == PlayState.Idle)
        {
            startPlay();
        } else if (mPlayState == PlayState.Paused)
        {
            resume();
        } else if (mPlayState == PlayState.Playing)
        {
            pause();
        }
    }

    @Override
    public void retryPlay(long delay)
    {
        // A paused player stays paused. Otherwise playback stops with the last frame kept and
        // restarts after delay milliseconds on the main thread.
        if (mPlayState != PlayState.Paused)
        {
            FLogger.get(VodPlaySDKLogger.class).info("retryPlay " + this);
            stopPlayInternal(false);
            startPlayRunnable(delay);
        }
    }

    @Override
    public void clearLastFrame()
    {
        // Takes effect only while not Idle, and only at the next stopPlay. retryPlay and a natural
        // end stop without clearing.
        if (mPlayState != PlayState.Idle)
        {
            mClearLastFrame = true;
            FLogger.get(VodPlaySDKLogger.class).info("clearLastFrame " + this);
        }
    }

    @Override
    public void seek(long time)
    {
        // time is in milliseconds and is converted to whole seconds for the player; for example,
        // 65500 becomes 65.
        mPlayer.seek((int) time / 1000);
        FLogger.get(VodPlaySDKLogger.class).info("seek time:" + time + " " + this);
    }

    @Override
    public void seekFix(long time)
    {
        if (mPlayState == PlayState.Paused)
        {
            FLogger.get(VodPlaySDKLogger.class).info("seekFix time:" + time + " " + this);
            // Issues eleven seeks around the target, with offsets -500, +450, -400, +350 and so on
            // down to +50, then 0 ms, so the last seek lands on the exact time. This runs only
            // while paused.
            int step = 10;
            for (int i = step; i >= 0; i--)
            {
                int offset = i * 50;
                if (i % 2 == 0)
                    offset = -offset;

                seek(time + offset);
            }
        }
    }

    @Override
    public long getTotalDuration()
    {
        // For example, a reported duration of 120 gives 120000.
        return mTotalDuration * 1000;
    }

    @Override
    public long getProgressDuration()
    {
        return mProgressDuration * 1000;
    }

    @Override
    public VideoInfo getVideoInfo()
    {
        if (mVideoInfo == null)
            mVideoInfo = new VideoInfo();
        return mVideoInfo;
    }

    @Override
    public PlayState getPlayState()
    {
        return mPlayState;
    }

    private void setPlayState(PlayState state)
    {
        // The callback fires only on an actual change.
        if (mPlayState != state)
        {
            mPlayState = state;
            FLogger.get(VodPlaySDKLogger.class).info("setPlayState:" + state + " " + this);
            getPlayStateChangeCallback().onPlayStateChanged(mPlayState);
        }
    }

    @Override
    public PlayQuality getPlayQuality()
    {
        if (mPlayQuality == null)
            mPlayQuality = new TCPlayQuality();
        // Reparses the latest net status bundle on every call, so the result reflects the last
        // onNetStatus.
        mPlayQuality.parse(mNetStatusBundle);
        return mPlayQuality;
    }

    @Override
    public String getTag()
    {
        return mTag;
    }

    @Override
    public void destroy()
    {
        // With no player, because it was never initialised or is already destroyed, there is
        // nothing to release.
        if (mPlayer == null)
            return;

        FLogger.get(VodPlaySDKLogger.class).info("destroy " + this);
        // Cancels a pending retry before stopping so it cannot restart a player being released.
        // Stopping here always clears the last frame.
        stopPlayRunnable();
        stopPlayInternal(true);

        if (mVideoView != null)
        {
            mVideoView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mVideoView.onDestroy();
            mVideoView = null;
        }

        // Reset so a view set later triggers autoRenderModeIfNeed on its first sized layout.
        mViewWidth = 0;
        mViewHeight = 0;
        mPlayer.setPlayerView((TXCloudVideoView) null);
        // After this, init must run again before any player-backed method is used.
        mPlayer = null;
    }

    private void stopPlayInternal(boolean clearLastFrame)
    {
        // Idle means nothing is playing, so repeated stops are no-ops.
        if (mPlayState != PlayState.Idle)
        {
            stopPlayRunnable();
            // With the listener detached first, later events from this player no longer reach the
            // callbacks or change state.
            mPlayer.setVodListener(null);
            mPlayer.stopPlay(clearLastFrame);
            FLogger.get(VodPlaySDKLogger.class).info("stopPlayInternal clearLastFrame:" + clearLastFrame + " " + this);
            mClearLastFrame = false;
            // Progress resets, but the total duration is kept until the next progress event.
            mProgressDuration = 0;
            setPlayState(PlayState.Idle);
        }
    }

    private Handler getHandler()
    {
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        return mHandler;
    }

    private void startPlayRunnable(long delay)
    {
        // Removing any queued restart first keeps at most one queued.
        stopPlayRunnable();
        getHandler().postDelayed(mPlayRunnable, delay);
    }

    private void stopPlayRunnable()
    {
        if (mHandler != null)
            mHandler.removeCallbacks(mPlayRunnable);
    }

    private void autoRenderModeIfNeed()
    {
        // Returns without action when auto mode is off, the video scale is 0 or less, there is no
        // view, or the view has no size yet. Example: a scale of 1.78 against a 1080x1920 view
        // (0.5625) gives a delta of about 1.22. That is above a 0.2 tolerance, so Fit is chosen;
        // against a 1920x1080 view the delta is near 0, so Fill is chosen.
        if (mAutoRenderMode == null)
            return;

        final float videoScale = getVideoInfo().getWHScale();
        if (videoScale <= 0)
            return;

        final TXCloudVideoView videoView = mVideoView;
        if (videoView == null)
            return;

        final int width = videoView.getWidth();
        final int height = videoView.getHeight();
        if (width > 0 && height > 0)
        {
            final float viewScale = (float) width / height;

            if (videoScale <= 0)
                return;

            final float delta = Math.abs(videoScale - viewScale);
            FLogger.get(VodPlaySDKLogger.class).info("autoRenderModeIfNeed auto:" + mAutoRenderMode + " delta:" + delta
                    + "\r\n videoScale:(" + getVideoInfo().width + "," + getVideoInfo().height + " " + videoScale + ")"
                    + "\r\n viewScale:(" + width + "," + height + " " + viewScale + ")");

            if (delta <= mAutoRenderMode)
            {
                setRenderMode(RenderMode.Fill);
            } else
            {
                setRenderMode(RenderMode.Fit);
            }
        }
    }

    private final View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener()
    {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
        {
            // Ignores views that are no longer current. Render mode is re-checked only when the
            // size actually changes, not on every layout pass.
            if (view == mVideoView)
            {
                final int viewWidth = view.getWidth();
                final int viewHeight = view.getHeight();
                if (viewWidth != mViewWidth || viewHeight != mViewHeight)
                {
                    mViewWidth = viewWidth;
                    mViewHeight = viewHeight;
                    autoRenderModeIfNeed();
                }
            }
        }
    };

    private final ITXVodPlayListener mVodPlayListener = new ITXVodPlayListener()
    {
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param)
        {
            switch (event)
            {
                // A network disconnect is reported as an error, and the play state is left
                // unchanged.
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                    FLogger.get(VodPlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_ERR_NET_DISCONNECT " + TCVodPlaySDK.this);
                    getPlayErrorCallback().onPlayError();
                    break;

                case TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION:
                {
                    // Stores the new size before re-evaluating auto render mode, which reads it
                    // through getVideoInfo, and only then notifies listeners.
                    int width = param.getInt(TXLiveConstants.EVT_PARAM1);
                    int height = param.getInt(TXLiveConstants.EVT_PARAM2);
                    getVideoInfo().width = width;
                    getVideoInfo().height = height;
                    FLogger.get(VodPlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_EVT_CHANGE_RESOLUTION width:" + width + " height:" + height + " " + TCVodPlaySDK.this);
                    autoRenderModeIfNeed();
                    getResolutionCallback().onResolution(width, height);
                    break;
                }

                case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                    FLogger.get(VodPlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_EVT_PLAY_BEGIN " + TCVodPlaySDK.this);
                    getPlayBeginCallback().onPlayBegin();
                    break;

                case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                    FLogger.get(VodPlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_EVT_RCV_FIRST_I_FRAME " + TCVodPlaySDK.this);
                    getPlayReceiveFirstFrameCallback().onPlayReceiveFirstFrame();
                    break;

                case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                    FLogger.get(VodPlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_EVT_PLAY_LOADING " + TCVodPlaySDK.this);
                    getPlayLoadingCallback().onPlayLoading();
                    break;

                case TXLiveConstants.PLAY_EVT_PLAY_END:
                    FLogger.get(VodPlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_EVT_PLAY_END total:" + mTotalDuration + " " + TCVodPlaySDK.this);
                    // Progress is forced to the total so the final progress callback reports the
                    // end, for example 120000 of 120000 ms.
                    mProgressDuration = mTotalDuration;
                    getPlayProgressCallback().onPlayProgress(getProgressDuration(), getTotalDuration());

                    getPlayEndCallback().onPlayEnd();
                    // When not looping, a playing player is stopped with the last frame kept and
                    // returns to Idle, so startPlay can play it again.
                    if ((!mLoop) && mPlayState == PlayState.Playing)
                        stopPlayInternal(false);
                    break;

                case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                {
                    // Both values are taken as seconds and reported to listeners in milliseconds.
                    mTotalDuration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                    mProgressDuration = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                    getPlayProgressCallback().onPlayProgress(getProgressDuration(), getTotalDuration());
                    break;
                }

                default:
                    FLogger.get(VodPlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " " + TCVodPlaySDK.this);
                    break;
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status)
        {
            // Kept for getPlayQuality. Width, height and fps overwrite the shared VideoInfo, which
            // autoRenderModeIfNeed also reads.
            mNetStatusBundle = status;

            int width = status.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH);
            int height = status.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT);
            int fps = status.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS);
            VideoInfo videoInfo = getVideoInfo();
            videoInfo.width = width;
            videoInfo.height = height;
            videoInfo.fps = fps;
        }
    };
}
