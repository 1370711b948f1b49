/*
 * Wraps a Tencent TXLivePlayer behind the generic play SDK. init creates the player, the setters
 * configure view, URL, render and acceleration options, and startPlay and stopPlayInternal move
 * the play state between Idle and Playing. Player events arrive on one listener and are forwarded
 * to FStream proxy callbacks tagged with this instance's tag. Resolution events and net status
 * reports update a shared VideoInfo, which together with the video view's size drives the
 * automatic choice between Fill and Fit rendering. init must run before any setter that touches
 * the player, and destroy stops playback, detaches the view and drops the player.
 */
package com.dx.carmany.module_livesdk_tencent.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dx.carmany.module.log.LivePlaySDKLogger;
import com.dx.carmany.module_livesdk.common.RenderMode;
import com.dx.carmany.module_livesdk.common.VideoInfo;
import com.dx.carmany.module_livesdk.play.IPlaySDK;
import com.dx.carmany.module_livesdk.quality.PlayQuality;
import com.dx.carmany.module_livesdk_tencent.quality.TCPlayQuality;
import com.sd.lib.log.FLogger;
import com.sd.lib.stream.FStream;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 腾讯拉流SDK
 */
public class TCLivePlaySDK implements ITCLivePlaySDK {
    /**
     * Tag given to every FStream proxy built below and printed in logs; defaults to toString()
     * when null.
     */
    private final String mTag;
    /**
     * -1 means no play type matched the URL; otherwise one of the TXLivePlayer play type constants
     * chosen in setUrl.
     */
    private int mPlayType = -1;

    private String mUrl;
    private VideoInfo mVideoInfo;
    private TCPlayQuality mPlayQuality;
    /**
     * Starts Idle; startPlay sets Playing and stopPlayInternal resets to Idle, each change
     * announced through setPlayState.
     */
    private IPlaySDK.PlayState mPlayState = PlayState.Idle;

    private Handler mHandler;
    private TXLivePlayer mPlayer;
    private TXCloudVideoView mVideoView;
    /**
     * Latest net status bundle from onNetStatus, parsed on demand by getPlayQuality; null until
     * the first report.
     */
    private Bundle mNetStatusBundle;

    /**
     * Null turns auto render mode off; otherwise the largest difference between video scale and
     * view scale for which Fill is chosen over Fit.
     */
    private Float mAutoRenderMode;
    /**
     * Last seen view size, compared in the layout listener so auto render mode is recomputed only
     * when the size really changes.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Set by clearLastFrame and consumed by the next stopPlay, which passes it to the player's
     * stopPlay and then resets it.
     */
    private boolean mClearLastFrame;
    /**
     * When true, startPlay uses the accelerated RTMP play type instead of the type derived from
     * the URL.
     */
    private boolean mAccMode;

    public TCLivePlaySDK(String tag) {
        mTag = tag == null ? toString() : tag;
    }

    //----------listener start----------

    private IPlaySDK.PlayBeginCallback getPlayBeginCallback() {
        // Each getter builds a new FStream proxy of its callback interface tagged with mTag; the
        // event code calls methods on the proxy rather than holding listeners directly.
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(PlayBeginCallback.class);
    }

    private IPlaySDK.PlayReceiveFirstFrameCallback getPlayReceiveFirstFrameCallback() {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(PlayReceiveFirstFrameCallback.class);
    }

    private PlayLoadingCallback getPlayLoadingCallback() {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(PlayLoadingCallback.class);
    }

    private IPlaySDK.PlayErrorCallback getPlayErrorCallback() {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(PlayErrorCallback.class);
    }

    private PlayErrorGetAccFailCallback getPlayErrorGetAccFailCallback() {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(PlayErrorGetAccFailCallback.class);
    }

    private IPlaySDK.PlayStateChangeCallback getPlayStateChangeCallback() {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(PlayStateChangeCallback.class);
    }

    private IPlaySDK.ResolutionCallback getResolutionCallback() {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(ResolutionCallback.class);
    }

    private PlayMessageCallback getPlayMessageCallback() {
        return new FStream.ProxyBuilder()
                .setTag(mTag)
                .build(PlayMessageCallback.class);
    }

    //----------listener end----------

    @Override
    public void init(Context context) {
        // Releases any earlier player first, so a repeated init starts from a fresh player.
        destroy();
        FLogger.get(LivePlaySDKLogger.class).info("init " + TCLivePlaySDK.this);
        mPlayer = new TXLivePlayer(context);
        final TXLivePlayConfig config = new TXLivePlayConfig();
        config.setRtmpChannelType(1);
        mPlayer.setConfig(config);
    }

    @Override
    public void setVideoView(View view) {
        // Moves the layout listener from the old view to the new one so only the current view
        // triggers auto render mode; a view that is not a TXCloudVideoView throws and null just
        // detaches. The view is handed to the player only in startPlay.
        final TXCloudVideoView old = mVideoView;

        if (view != null) {
            if (view instanceof TXCloudVideoView == false) {
                throw new IllegalArgumentException("view should be instanceof TXCloudVideoView");
            }

            // Same view again: keep the existing listener instead of adding it twice.
            if (view == old) return;

            // 移除监听
            if (old != null) {
                old.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            }

            mVideoView = (TXCloudVideoView) view;
            // 添加监听
            view.addOnLayoutChangeListener(mOnLayoutChangeListener);
        } else {
            // 移除监听
            if (old != null) {
                old.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            }

            mVideoView = null;
        }
    }

    @Override
    public void setRenderMode(RenderMode mode) {
        // Null is ignored; a mode other than Fill or Fit falls to the default branch and changes
        // nothing.
        if (mode == null) return;

        FLogger.get(LivePlaySDKLogger.class).info("setRenderMode:" + mode + " " + TCLivePlaySDK.this);
        switch (mode) {
            case Fill:
                mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                break;
            case Fit:
                mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                break;
            default:
                break;
        }
    }

    @Override
    public void setAutoRenderMode(Float auto) {
        // Null turns the feature off; zero or a negative value throws. The check below compares
        // Float references, so an equal value boxed separately is treated as a change and
        // recomputes.
        if (auto != null && auto <= 0) throw new IllegalArgumentException();

        if (mAutoRenderMode == auto) return;
        mAutoRenderMode = auto;

        FLogger.get(LivePlaySDKLogger.class).info("setAutoRenderMode:" + auto + " " + TCLivePlaySDK.this);
        autoRenderModeIfNeed();
    }

    @Override
    public void setEnableHardwareDecode(boolean enable) {
        mPlayer.enableHardwareDecode(enable);
        FLogger.get(LivePlaySDKLogger.class).info("setEnableHardwareDecode:" + enable + " " + TCLivePlaySDK.this);
    }

    @Override
    public void setMute(boolean mute) {
        mPlayer.setMute(mute);
        FLogger.get(LivePlaySDKLogger.class).info("setMute:" + mute + " " + TCLivePlaySDK.this);
    }

    @Override
    public void setAccMode(boolean accMode) {
        // Only stored here; it takes effect at the next startPlay, not on a stream already
        // playing.
        if (mAccMode == accMode) return;

        mAccMode = accMode;
        FLogger.get(LivePlaySDKLogger.class).info("setAccMode:" + mAccMode + " " + TCLivePlaySDK.this);
    }

    @Override
    public void setUrl(String url) {
        // Null becomes an empty string so the prefix checks below never see null and startPlay's
        // emptiness check skips playback.
        if (url == null) {
            url = "";
        }

        mUrl = url;
        FLogger.get(LivePlaySDKLogger.class).info("setUrl:" + url + " " + TCLivePlaySDK.this);

        if (mUrl.startsWith("rtmp://")) {
            setPlayType(TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        } else if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
            if (mUrl.contains(".flv")) {
                setPlayType(TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            } else if (mUrl.contains(".m3u8")) {
                setPlayType(TXLivePlayer.PLAY_TYPE_VOD_HLS);
            }
        } else {
            setPlayType(-1);
        }
    }

    private void setPlayType(int type) {
        // Skips repeated values so only real changes are logged.
        if (mPlayType == type) return;

        mPlayType = type;
        FLogger.get(LivePlaySDKLogger.class).info("setPlayType:" + type + " " + TCLivePlaySDK.this);
    }

    @Override
    public void startPlay() {
        // Does nothing without a URL or when the state is not Idle, so repeated calls never
        // restart a running stream. The listener and view are attached on every start because
        // stopPlayInternal detaches the listener. The start result is only logged; the state
        // becomes Playing regardless of it.
        if (TextUtils.isEmpty(mUrl)) return;

        if (mPlayState == PlayState.Idle) {
            mPlayer.setPlayListener(mPlayListener);
            mPlayer.setPlayerView(mVideoView);

            // Acceleration overrides the URL-derived type; with no match on the URL the type
            // passed is -1.
            final int playType = mAccMode ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC : mPlayType;
            int result = mPlayer.startPlay(mUrl, playType);

            FLogger.get(LivePlaySDKLogger.class).info("startPlay:" + mUrl + " result: " + result + " " + TCLivePlaySDK.this);
            setPlayState(PlayState.Playing);
        }
    }

    @Override
    public void pause() {
        // Pause is a full stop back to Idle, so resume simply starts the stream again from the
        // stored URL.
        stopPlay();
    }

    @Override
    public void resume() {
        startPlay();
    }

    @Override
    public void stopPlay() {
        // Clears the last rendered frame only if clearLastFrame was called since the previous
        // stop.
        stopPlayInternal(mClearLastFrame);
    }

    @Override
    public void performPlayPause() {
        FLogger.get(LivePlaySDKLogger.class).info("performPlayPause " + TCLivePlaySDK.this);
        // Idle starts playback and Playing stops it via pause.
        if (mPlayState == PlayState.Idle) {
            startPlay();
        } else if (mPlayState == PlayState.Paused) {
            resume();
        } else if (mPlayState == PlayState.Playing) {
            pause();
        }
    }

    @Override
    public void retryPlay(long delay) {
        // Stops without clearing the frame, so the last image stays on screen, then schedules
        // startPlay after delay ms on the main thread. A Paused state suppresses the retry both
        // here and again when the runnable runs.
        if (mPlayState == PlayState.Paused) return;

        FLogger.get(LivePlaySDKLogger.class).info("retryPlay " + TCLivePlaySDK.this);
        stopPlayInternal(false);
        startPlayRunnable(delay);
    }

    @Override
    public void clearLastFrame() {
        // Only recorded while not Idle, where a later stop exists to apply it to.
        if (mPlayState == PlayState.Idle) return;

        mClearLastFrame = true;
        FLogger.get(LivePlaySDKLogger.class).info("clearLastFrame " + TCLivePlaySDK.this);
    }

    @Override
    public VideoInfo getVideoInfo() {
        // Created lazily and reused, so event handlers, net status reports and auto render mode
        // all share one instance.
        if (mVideoInfo == null) {
            mVideoInfo = new VideoInfo();
        }
        return mVideoInfo;
    }

    @Override
    public PlayState getPlayState() {
        return mPlayState;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public void seek(long ms) { /** 直播SDK没有此功能 */ }

    @Override
    public long getTotalDuration() { return 0; }

    @Override
    public long getProgressDuration() { return 0; }

    @Override
    public void setLoop(boolean loop) { /** 直播SDK没有此功能 */ }

    @Override
    public void seekFix(long ms) { /** 直播SDK没有此功能 */ }

    @Override
    public PlayQuality getPlayQuality() {
        // Reuses one TCPlayQuality and re-parses the latest net status bundle on every call;
        // before any report the bundle passed is null.
        if (mPlayQuality == null) {
            mPlayQuality = new TCPlayQuality();
        }

        mPlayQuality.parse(mNetStatusBundle);
        return mPlayQuality;
    }

    private void setPlayState(PlayState state) {
        // Notifies the state change callback only on a real transition.
        if (mPlayState == state) return;

        mPlayState = state;
        FLogger.get(LivePlaySDKLogger.class).info("setPlayState:" + state + " " + TCLivePlaySDK.this);
        getPlayStateChangeCallback().onPlayStateChanged(mPlayState);
    }

    @Override
    public void destroy() {
        // Without a player there is nothing to release, which also makes a second destroy a no-op.
        if (mPlayer == null) {
            return;
        }

        FLogger.get(LivePlaySDKLogger.class).info("destroy " + TCLivePlaySDK.this);

        // stopPlayInternal cancels the retry only when not Idle, and retryPlay leaves the state
        // Idle, so it is cancelled here to keep a delayed startPlay from running after the player
        // is dropped.
        stopPlayRunnable();
        // Destroy always clears the last frame, whatever mClearLastFrame holds.
        stopPlayInternal(true);

        if (mVideoView != null) {
            // 移除监听
            mVideoView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            // Also calls the view's onDestroy and forgets it; after a new init, setVideoView is
            // needed again.
            mVideoView.onDestroy();
            mVideoView = null;
        }

        // Reset so the layout listener treats any size as a change once a new view is set.
        mViewWidth = 0;
        mViewHeight = 0;

        mPlayer.setPlayerView(null);
        mPlayer = null;
    }

    private void stopPlayInternal(boolean clearFrame) {
        // No-op when Idle. The listener is detached before stopping so events from the stopped
        // player are no longer forwarded, and mClearLastFrame is reset so a clear request applies
        // to one stop only.
        if (mPlayState != PlayState.Idle) {
            stopPlayRunnable();

            mPlayer.setPlayListener(null);
            mPlayer.stopPlay(clearFrame);

            FLogger.get(LivePlaySDKLogger.class).info("stopPlayInternal " + TCLivePlaySDK.this);
            mClearLastFrame = false;
            setPlayState(PlayState.Idle);
        }
    }

    private Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so retries run on the main thread whichever thread called
            // retryPlay.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Re-checks Paused at run time because the state may change during the delay.
     */
    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            FLogger.get(LivePlaySDKLogger.class).info("mPlayRunnable run:" + mPlayState + " " + TCLivePlaySDK.this);
            if (mPlayState != PlayState.Paused) {
                startPlay();
            }
        }
    };

    private void startPlayRunnable(long delay) {
        // Removing first keeps at most one pending retry; a new retryPlay replaces the earlier
        // one.
        stopPlayRunnable();
        getHandler().postDelayed(mPlayRunnable, delay);
    }

    private void stopPlayRunnable() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mPlayRunnable);
        }
    }

    /**
     * Compares the VideoInfo scale with the view's width/height ratio. Example with auto 0.1:
     * video scale 0.5625 and a 1080x1920 view (0.5625) give delta 0, so Fill; a 1080x1080 view
     * (1.0) gives delta 0.4375, so Fit. Returns early while the mode is off, the video scale is
     * unknown, or the view is missing or not yet measured.
     */
    private void autoRenderModeIfNeed() {
        if (mAutoRenderMode == null) return;

        final float videoScale = getVideoInfo().getWHScale();
        if (videoScale <= 0) return;

        final TXCloudVideoView videoView = mVideoView;
        if (videoView == null) return;

        final int widthView = videoView.getWidth();
        final int heightView = videoView.getHeight();
        if (widthView <= 0 || heightView <= 0) return;

        final float viewScale = (float) widthView / heightView;
        if (viewScale <= 0) return;

        final float delta = Math.abs(videoScale - viewScale);

        FLogger.get(LivePlaySDKLogger.class).info("autoRenderModeIfNeed" +
                " auto:" + mAutoRenderMode +
                " delta:" + delta +
                "\r\n videoScale:(" + getVideoInfo().width + "," + getVideoInfo().height + " " + videoScale + ")" +
                "\r\n viewScale:(" + widthView + "," + heightView + " " + viewScale + ")");

        if (delta <= mAutoRenderMode) {
            setRenderMode(RenderMode.Fill);
        } else {
            setRenderMode(RenderMode.Fit);
        }
    }

    /**
     * Recomputes auto render mode when the current view's size changes; layout events from any
     * other view are ignored by the identity check.
     */
    private final View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == mVideoView) {
                final int width = v.getWidth();
                final int height = v.getHeight();

                if (width != mViewWidth || height != mViewHeight) {
                    mViewWidth = width;
                    mViewHeight = height;
                    autoRenderModeIfNeed();
                }
            }
        }
    };

    /**
     * Decodes UTF-8 JSON as an object with a "regions" array; for example
     * {"regions":[{"uid":"a","volume":30}]} yields one region with uid a and volume 30. Non-object
     * entries are skipped, missing fields become an empty string and 0, nothing is dispatched when
     * the array is absent or empty, and parse errors are printed and dropped.
     */
    private void processMessage(byte[] data) {
        if (data == null || data.length <= 0) return;

        try {
            final Message message = new Message();
            final String json = new String(data, "UTF-8");
            final JSONArray array = new JSONObject(json).optJSONArray("regions");

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        final Message.Region region = new Message.Region();
                        region.uid = item.optString("uid");
                        region.volume = item.optInt("volume");
                        message.regions.add(region);
                    }
                }

                // 回调
                getPlayMessageCallback().onMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final ITXLivePlayListener mPlayListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            // Each handled event is logged and forwarded to its callback; other events are only
            // logged.
            switch (event) {
                case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME: {
                    FLogger.get(LivePlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_EVT_RCV_FIRST_I_FRAME " + TCLivePlaySDK.this);
                    getPlayReceiveFirstFrameCallback().onPlayReceiveFirstFrame();
                    break;
                }
                case TXLiveConstants.PLAY_EVT_PLAY_BEGIN: {
                    FLogger.get(LivePlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_EVT_PLAY_BEGIN " + TCLivePlaySDK.this);
                    getPlayBeginCallback().onPlayBegin();
                    break;
                }
                case TXLiveConstants.PLAY_EVT_PLAY_LOADING: {
                    FLogger.get(LivePlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_EVT_PLAY_LOADING " + TCLivePlaySDK.this);
                    getPlayLoadingCallback().onPlayLoading();
                    break;
                }
                // A disconnect is reported as a play error but the state stays Playing; restarting
                // is left to the caller, for example through retryPlay.
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT: {
                    FLogger.get(LivePlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_ERR_NET_DISCONNECT " + TCLivePlaySDK.this);
                    getPlayErrorCallback().onPlayError();
                    break;
                }
                case TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION: {
                    // The new size updates the shared VideoInfo before auto render mode runs, so
                    // the mode is chosen from the new resolution.
                    final int width = param.getInt(TXLiveConstants.EVT_PARAM1);
                    final int height = param.getInt(TXLiveConstants.EVT_PARAM2);

                    getVideoInfo().width = width;
                    getVideoInfo().height = height;

                    FLogger.get(LivePlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " " + "PLAY_EVT_CHANGE_RESOLUTION width:" + width + " height:" + height + " " + TCLivePlaySDK.this);
                    autoRenderModeIfNeed();
                    getResolutionCallback().onResolution(width, height);
                    break;
                }
                case TXLiveConstants.PLAY_EVT_GET_MESSAGE: {
                    if (param != null) {
                        final byte[] data = param.getByteArray(TXLiveConstants.EVT_GET_MSG);
                        processMessage(data);
                    }
                    break;
                }
                case TXLiveConstants.PLAY_ERR_GET_RTMP_ACC_URL_FAIL: {// 获取加速地址失败
                    FLogger.get(LivePlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " PLAY_ERR_GET_RTMP_ACC_URL_FAIL " + TCLivePlaySDK.this);
                    getPlayErrorGetAccFailCallback().onPlayErrorGetAccFail();
                    break;
                }
                default: {
                    FLogger.get(LivePlaySDKLogger.class).info("----------PLAY_EVENT:" + event + " " + TCLivePlaySDK.this);
                    break;
                }
            }
        }

        @Override
        public void onNetStatus(Bundle status) {
            // Keeps the bundle for getPlayQuality and overwrites width, height and fps in
            // VideoInfo; unlike the resolution event, this does not rerun auto render mode.
            mNetStatusBundle = status;
            final int width = status.getInt("VIDEO_WIDTH");
            final int height = status.getInt("VIDEO_HEIGHT");
            final int fps = status.getInt("VIDEO_FPS");

            final VideoInfo videoInfo = getVideoInfo();
            videoInfo.width = width;
            videoInfo.height = height;
            videoInfo.fps = fps;
        }
    };
}
