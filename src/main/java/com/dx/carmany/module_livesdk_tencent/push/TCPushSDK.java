/*
 * Drives a single Tencent TXLivePusher for live streaming behind the IPushSDK interface, and the
 * class itself is created lazily as a process-wide singleton. init binds a TXCloudVideoView,
 * builds the pusher and wraps it in camera, config and music helpers, while destroy releases them
 * all; init calls destroy first, so only one pusher is live. Settings collect in one lazily made
 * TXLivePushConfig that reaches the pusher only through updatePushConfig. The push state moves
 * Idle → Started → Pushing/Paused → Idle. The move to Pushing is driven by the pusher's event
 * callback, and event -1307 stops the push and retries it three seconds later on the main thread.
 */
package com.dx.carmany.module_livesdk_tencent.push;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.dx.carmany.module.log.PushSDKLogger;
import com.dx.carmany.module_livesdk.common.VideoResolution;
import com.dx.carmany.module_livesdk.push.IPushCamera;
import com.dx.carmany.module_livesdk.push.IPushConfig;
import com.dx.carmany.module_livesdk.push.IPushMusic;
import com.dx.carmany.module_livesdk.push.IPushSDK;
import com.dx.carmany.module_livesdk.quality.PushQuality;
import com.dx.carmany.module_livesdk_tencent.R;
import com.dx.carmany.module_livesdk_tencent.quality.TCPushQuality;
import com.sd.lib.log.FLogger;
import com.sd.lib.stream.FStream;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TCPushSDK implements ITCPushSDK
{
    /**
     * Shared single instance, so every caller drives the same pusher and a second init replaces
     * the first view.
     */
    private static TCPushSDK sInstance;

    private TXCloudVideoView mTXVideoView;
    private TXLivePusher mTXPusher;
    private TXLivePushConfig mTXPushConfig;
    /**
     * Push address: startPush does nothing while it is null or empty, and destroy clears it.
     */
    private String mUrl;

    private TCPushCamera mPushCamera;
    private TCPushConfig mPushConfig;
    private TCPushMusic mPushMusic;
    private TCPushQuality mPushQuality;

    /**
     * Latest statistics bundle from onNetStatus, which getPushQuality parses on each request.
     */
    private Bundle mNetStatusBundle;

    // 推流状态
    private IPushSDK.PushState mPushState = IPushSDK.PushState.Idle;
    // 切换前后摄相机时，备份镜像，切换回前摄时使用
    private boolean mMirrorBackup;

    // 记录美白进度
    private int mBeautyMeiBaiProgress;
    // 记录红润进度
    private int mBeautyHongRunProgress;
    // 记录美颜类型和进度
    private int mBeautyStyle;
    private int mBeautyStyleProgress;

    // 标记在推流前就暂停推流了
    private boolean mIsPausedBeforePushing;
    /**
     * Preset that updatePushResolution maps to a quality level and bitrate; it survives destroy,
     * so the next init reuses it.
     */
    private VideoResolution mPushResolution = VideoResolution.Standard;

    /**
     * Caller-supplied step run on every setConfigDefault before the resolution preset is applied,
     * so any quality level or bitrate it sets is overwritten by the preset.
     */
    private Runnable mRunnableConfigDefault;

    private TCPushSDK()
    {
    }

    /**
     * Double-checked lazy creation: the outer check skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from creating two instances.
     */
    public static TCPushSDK getInstance()
    {
        if (sInstance == null)
        {
            synchronized (TCPushSDK.class)
            {
                if (sInstance == null)
                    sInstance = new TCPushSDK();
            }
        }
        return sInstance;
    }

    /**
     * Builds a new FStream proxy for the callback interface on every call rather than caching one.
     */
    private IPushSDK.PushCallback getPushCallback()
    {
        return new FStream.ProxyBuilder().build(IPushSDK.PushCallback.class);
    }

    private IPushSDK.PushStateChangeCallback getPushStateChangeCallback()
    {
        return new FStream.ProxyBuilder().build(IPushSDK.PushStateChangeCallback.class);
    }

    @Override
    public void init(View view)
    {
        // Only a TXCloudVideoView is accepted, so any other view type fails before the old pusher
        // is destroyed.
        if (!(view instanceof TXCloudVideoView))
            throw new IllegalArgumentException("view should be instanceof TXCloudVideoView");

        // Releases any earlier pusher and view so re-initialising never leaves two pushers; it
        // returns at once when nothing was initialised.
        destroy();

        FLogger.get(PushSDKLogger.class).info("init push:" + view);

        mTXVideoView = (TXCloudVideoView) view;
        mTXPusher = new TXLivePusher(mTXVideoView.getContext());
        getTXPushConfig().setFrontCamera(true);
        getTXPushConfig().setTouchFocus(false);

        // The pause image and pause settings only go into the config here; they reach the pusher
        // when setConfigDefault applies the config below.
        final Bitmap bitmap = getBitmapFromRes(view.getContext(), R.drawable.livesdk_bg_pause_image);
        getTXPushConfig().setPauseImg(bitmap);
        getTXPushConfig().setPauseImg(Integer.MAX_VALUE, 5);
        getTXPushConfig().setPauseFlag(3);

        // Must follow the assignment of mTXPusher, because setConfigDefault returns early while it
        // is null; it runs the caller's default step and then pushes the resolution preset and
        // this config.
        setConfigDefault();

        // The overriding setMirror clears mMirrorBackup, so an explicit mirror choice made on the
        // back camera wins over the saved front-camera mirror.
        mPushConfig = new TCPushConfig(mTXPusher)
        {
            @Override
            public void setMirror(boolean mirror)
            {
                super.setMirror(mirror);
                mMirrorBackup = false;
            }
        };

        mPushCamera = new TCPushCamera(null, mTXPusher, mTXVideoView, IPushCamera.CameraState.Front)
        {
            @Override
            protected void onCameraStateChanged(IPushCamera.CameraState oldState, IPushCamera.CameraState newState)
            {
                super.onCameraStateChanged(oldState, newState);

                if (newState == IPushCamera.CameraState.Close)
                {
                    // do nothing
                } else if (newState == IPushCamera.CameraState.Back)
                {
                    getTXPushConfig().setFrontCamera(false);
                    // Back camera: mirroring is turned off and remembered. mMirrorBackup is set
                    // after setMirror(false) because the overriding setMirror has just cleared it.
                    if (mPushConfig.isMirror())
                    {
                        mPushConfig.setMirror(false);
                        mMirrorBackup = true;
                    }
                } else if (newState == IPushCamera.CameraState.Front)
                {
                    getTXPushConfig().setFrontCamera(true);
                    // Front camera: the mirror saved on the way to the back camera is restored
                    // once, e.g. front mirrored → back (mirror off, backup true) → front (mirror
                    // on, backup false).
                    if (mMirrorBackup)
                    {
                        mPushConfig.setMirror(true);
                        mMirrorBackup = false;
                    }
                }
            }
        };

        mPushMusic = new TCPushMusic(null, mTXPusher);
    }

    @Override
    public void setConfigDefault()
    {
        if (mTXPusher == null)
            return;

        FLogger.get(PushSDKLogger.class).info("setConfigDefault");

        if (mRunnableConfigDefault != null)
            mRunnableConfigDefault.run();

        updatePushResolution();
    }

    @Override
    public void setConfigLinkMicMain()
    {
        if (mTXPusher == null)
            return;

        // Applies quality level 4 directly on the pusher; unlike the sub variant it neither
        // changes the bitrate nor re-sends the config.
        mTXPusher.setVideoQuality(4, false, false);

        FLogger.get(PushSDKLogger.class).info("setConfigLinkMicMain");
    }

    @Override
    public void setConfigLinkMicSub()
    {
        if (mTXPusher == null)
            return;

        mTXPusher.setVideoQuality(5, false, false);
        // Bitrate 200 is written to the config and takes effect only through updatePushConfig on
        // the next line.
        getTXPushConfig().setVideoBitrate(200);
        updatePushConfig();

        FLogger.get(PushSDKLogger.class).info("setConfigLinkMicSub");
    }

    @Override
    public void setRunnableConfigDefault(Runnable runnable)
    {
        mRunnableConfigDefault = runnable;
    }

    @Override
    public void setPushResolution(VideoResolution resolution)
    {
        if (resolution == null)
            throw new IllegalArgumentException("resolution is null when setPushResolution()");

        // Setting the same resolution again is ignored, so repeated calls don't re-send the
        // config; null is rejected before the comparison.
        if (mPushResolution != resolution)
        {
            mPushResolution = resolution;
            FLogger.get(PushSDKLogger.class).info("setPushResolution:" + resolution);
            updatePushResolution();
        }
    }

    @Override
    public void setUrl(String url)
    {
        mUrl = url;
        FLogger.get(PushSDKLogger.class).info("setUrl:" + url);
    }

    @Override
    public void startPush()
    {
        // Without an address there is nothing to push, so the call is silently dropped.
        if (TextUtils.isEmpty(mUrl))
            return;

        // Only an Idle push can start: a second startPush while started, pushing or paused is
        // ignored until stopPush runs.
        if (mPushState == IPushSDK.PushState.Idle)
        {
            // The config is applied and the camera started before startPusher, so the stream
            // begins with current settings; the listener is attached before starting so the first
            // events reach it.
            updatePushConfig();
            mPushCamera.startCamera();
            mTXPusher.setPushListener(mPushListener);

            final int result = mTXPusher.startPusher(mUrl);
            FLogger.get(PushSDKLogger.class).info("startPush result:" + result);

            // The state becomes Started whatever the result; Pushing is set only when the pusher
            // reports event 1002 through mPushListener.
            setPushState(IPushSDK.PushState.Started);
        }
    }

    @Override
    public void pausePush()
    {
        if (mPushState == IPushSDK.PushState.Started || mPushState == IPushSDK.PushState.Pushing)
        {
            // A pause before event 1002 is flagged because the pusher can still report push begin
            // afterwards, and the listener must then re-pause instead of switching to Pushing.
            if (mPushState == IPushSDK.PushState.Started)
                mIsPausedBeforePushing = true;

            mTXVideoView.onPause();
            mTXPusher.pausePusher();

            FLogger.get(PushSDKLogger.class).info("pausePush");
            setPushState(IPushSDK.PushState.Paused);
        }
    }

    @Override
    public void resumePush()
    {
        if (mPushState == IPushSDK.PushState.Paused)
        {
            mTXVideoView.onResume();
            mTXPusher.resumePusher();

            FLogger.get(PushSDKLogger.class).info("resumePush");
            setPushState(IPushSDK.PushState.Pushing);
        }
    }

    @Override
    public void stopPush()
    {
        if (mPushState != IPushSDK.PushState.Idle)
        {
            // The pending retry is cancelled and the listener detached first, so no later event or
            // delayed startPush restarts the push after it is stopped.
            removePushRunnable();
            mTXPusher.setPushListener(null);
            mTXPusher.stopPusher();

            FLogger.get(PushSDKLogger.class).info("stopPush");
            setPushState(IPushSDK.PushState.Idle);
        }
    }

    @Override
    public IPushSDK.PushState getPushState()
    {
        return mPushState;
    }

    private void setPushState(IPushSDK.PushState state)
    {
        // Listeners hear only real transitions: setting the current state again neither logs nor
        // notifies.
        if (mPushState != state)
        {
            final IPushSDK.PushState oldState = mPushState;
            mPushState = state;
            FLogger.get(PushSDKLogger.class).info("setPushState: " + oldState + " -> " + mPushState);

            getPushStateChangeCallback().onPushStateChanged(oldState, mPushState);
        }
    }

    @Override
    public IPushCamera getPushCamera()
    {
        return mPushCamera;
    }

    @Override
    public IPushConfig getPushConfig()
    {
        return mPushConfig;
    }

    @Override
    public IPushMusic getPushMusic()
    {
        return mPushMusic;
    }

    @Override
    public PushQuality getPushQuality()
    {
        // Created on first request and reused; each call re-parses the last onNetStatus bundle, so
        // values are only as fresh as that bundle.
        if (mPushQuality == null)
            mPushQuality = new TCPushQuality();
        mPushQuality.parse(mNetStatusBundle);
        return mPushQuality;
    }

    @Override
    public void setBeautyFilter(Bitmap bitmap)
    {
        mTXPusher.setFilter(bitmap);
        FLogger.get(PushSDKLogger.class).info("setBeautyFilter:" + bitmap);
    }

    @Override
    public void setBeautyFilterProgress(int progress)
    {
        // Progress 0-100 becomes a 0-1 ratio, e.g. 50 → 0.5.
        float value = progress / 100f;
        mTXPusher.setSpecialRatio(value);
        FLogger.get(PushSDKLogger.class).info("setBeautyFilterProgress:" + progress);
    }

    @Override
    public void setBeautyTypeProgress(int beauty, int progress)
    {
        // Types 1 to 3 select beauty style 0 to 2 with its level, 4 sets whitening and 5 sets
        // rosiness; any other type returns without touching the pusher. Each level is kept in a
        // field, so every call re-sends all four values: type 2 at 40 followed by type 4 at 80
        // sends (1, 4, 8, 0).
        if (beauty <= 0) return;

        FLogger.get(PushSDKLogger.class).info("setBeautyTypeProgress type:" + beauty + " progress:" + progress);

        switch (beauty)
        {
            case 1:
                mBeautyStyle = 0;
                mBeautyStyleProgress = progress;
                break;
            case 2:
                mBeautyStyle = 1;
                mBeautyStyleProgress = progress;
                break;
            case 3:
                mBeautyStyle = 2;
                mBeautyStyleProgress = progress;
                break;
            case 4:
                mBeautyMeiBaiProgress = progress;
                break;
            case 5:
                mBeautyHongRunProgress = progress;
                break;
            default:
                return;
        }

        //第一个参数：美颜类型
        //第二个参数：磨皮（取值范围[0~10]）
        //第三个参数：美白（取值范围[0~10]）
        //第四个参数：红润（取值范围[0~10]）
        mTXPusher.setBeautyFilter(mBeautyStyle, getRealProgress(mBeautyStyleProgress), getRealProgress(mBeautyMeiBaiProgress), getRealProgress(mBeautyHongRunProgress));
    }

    /**
     * Scales 0-100 to the 0-10 range of setBeautyFilter and truncates, e.g. 55 → 5.5 → 5, and 100
     * → 10.
     */
    private static int getRealProgress(int progress)
    {
        return (int) (progress / 100f * 10);
    }

    @Override
    public void setVideoProcessListener(TXLivePusher.VideoCustomProcessListener listener)
    {
        mTXPusher.setVideoProcessListener(listener);
        FLogger.get(PushSDKLogger.class).info("setVideoProcessListener:" + listener);
    }

    @Override
    public void setWatermark(Bitmap bitmap)
    {
        FLogger.get(PushSDKLogger.class).info("setWatermark:" + bitmap);
        // Null removes the watermark with zero placement values; otherwise fixed placement values
        // are used. Either way the config is re-sent.
        if (bitmap == null)
            getTXPushConfig().setWatermark(null, 0, 0, 0);
        else
            getTXPushConfig().setWatermark(bitmap, 0.02f, 0.05f, 0.2f);
        updatePushConfig();
    }

    @Override
    public void destroy()
    {
        if (mTXPusher == null)
            return;
        FLogger.get(PushSDKLogger.class).info("destroy:" + mTXVideoView);

        // Teardown order: the pending retry is cancelled, music and camera are stopped, and the
        // push is stopped while mTXPusher is still set, since stopPush uses it; only then are the
        // references dropped.
        removePushRunnable();

        mPushMusic.stopPlay();
        mPushCamera.stopCamera();
        stopPush();
        setVideoProcessListener(null);

        if (mTXVideoView != null)
        {
            mTXVideoView.onDestroy();
            mTXVideoView = null;
        }

        if (mTXPushConfig != null)
        {
            mTXPushConfig.setPauseImg(null);
            mTXPushConfig = null;
        }

        // Resolution, the default step and the beauty levels are not reset here, so they carry
        // into the next init.
        mUrl = null;
        mTXPusher = null;
        mPushConfig = null;
        mPushCamera = null;
        mPushMusic = null;
        mPushQuality = null;

        mMirrorBackup = false;
    }

    private void updatePushResolution()
    {
        // Standard, High and Super map to quality levels 1, 2 and 3 with bitrates 700, 1000 and
        // 1500. Hardware acceleration is set back to 1 every time, even after event 1103 set it to
        // 0.
        switch (mPushResolution)
        {
            case Standard:
                mTXPusher.setVideoQuality(1, false, false);
                getTXPushConfig().setVideoBitrate(700);
                break;
            case High:
                mTXPusher.setVideoQuality(2, false, false);
                getTXPushConfig().setVideoBitrate(1000);
                break;
            case Super:
                mTXPusher.setVideoQuality(3, false, false);
                getTXPushConfig().setVideoBitrate(1500);
                break;
        }
        getTXPushConfig().setHardwareAcceleration(1);

        updatePushConfig();

        FLogger.get(PushSDKLogger.class).info("updatePushResolution:" + mPushResolution);
    }

    /**
     * Lazily creates the one config object that all setters write to; destroy nulls it, so the
     * next init starts from a fresh config.
     */
    private TXLivePushConfig getTXPushConfig()
    {
        if (mTXPushConfig == null)
            mTXPushConfig = new TXLivePushConfig();
        return mTXPushConfig;
    }

    /**
     * Settings written to the config take effect only after this call hands the config to the
     * pusher.
     */
    private void updatePushConfig()
    {
        mTXPusher.setConfig(getTXPushConfig());
    }

    /**
     * Main-looper handler, so the retry's startPush runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPushRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            startPush();
        }
    };

    /**
     * Removing first keeps at most one retry queued. The push restarts 3 s later, which works
     * because stopPush has already set the state to Idle.
     */
    private void startPushRunnable()
    {
        removePushRunnable();
        mHandler.postDelayed(mPushRunnable, 3 * 1000);
    }

    private void removePushRunnable()
    {
        mHandler.removeCallbacks(mPushRunnable);
    }

    private static Bitmap getBitmapFromRes(Context context, int res)
    {
        // Resource id 0 yields no bitmap, so the pause image is then null.
        if (res == 0)
            return null;

        final Resources resources = context.getResources();
        final TypedValue typedValue = new TypedValue();
        // fills typedValue with the resource's density
        resources.openRawResource(res, typedValue);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding at the resource's own density keeps the bitmap from being scaled to the screen
        // density.
        options.inTargetDensity = typedValue.density;
        return BitmapFactory.decodeResource(resources, res, options);
    }

    private final ITXLivePushListener mPushListener = new ITXLivePushListener()
    {
        @Override
        public void onPushEvent(int event, Bundle bundle)
        {
            FLogger.get(PushSDKLogger.class).info("onPushEvent:" + event);

            switch (event)
            {
                // Push begin: if the pause came before this event, the state stays Paused and the
                // view and pusher are paused again; otherwise the state becomes Pushing and
                // onPushStart fires.
                case 1002:
                    if (mPushState == IPushSDK.PushState.Paused)
                    {
                        if (mIsPausedBeforePushing)
                        {
                            FLogger.get(PushSDKLogger.class).info("push is paused but receive push begin event");
                            mIsPausedBeforePushing = false;
                            if (mTXVideoView != null)
                                mTXVideoView.onPause();
                            if (mTXPusher != null)
                                mTXPusher.pausePusher();
                        } else
                        {
                            setPushState(IPushSDK.PushState.Pushing);
                            getPushCallback().onPushStart();
                        }
                    } else
                    {
                        setPushState(IPushSDK.PushState.Pushing);
                        getPushCallback().onPushStart();
                    }
                    break;
                // Stops the push and schedules startPush in 3 s; because stopPush detaches this
                // listener, later events from the failed session are ignored.
                case -1307:
                    stopPush();
                    startPushRunnable();
                    break;
                case 1103:
                    // Sets hardware acceleration to 0 and re-sends the config; the next
                    // updatePushResolution sets it back to 1.
                    getTXPushConfig().setHardwareAcceleration(0);
                    updatePushConfig();
                    break;
                case 1008:
                    if (bundle != null)
                    {
                        // The encoder type is read from EVT_PARAM1, with -1 when the key is
                        // absent, and is only logged.
                        final int type = bundle.getInt("EVT_PARAM1", -1);
                        FLogger.get(PushSDKLogger.class).info("onPushEvent PUSH_EVT_START_VIDEO_ENCODER encode type:" + type);
                    }
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle bundle)
        {
            // Only stores the bundle; parsing happens later in getPushQuality.
            mNetStatusBundle = bundle;
        }
    };
}
