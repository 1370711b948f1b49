/*
 * Fronts a playback engine that starts as TCLivePlaySDK and is swapped for TCVodPlaySDK, or back,
 * when setUrl sees a different kind of URL. Each setter records its value in a field before
 * forwarding it. When the engine changes, updatePlaySDK replays those fields onto the new engine,
 * so settings survive a switch. Playback, seek and query calls go straight to whichever engine is
 * current.
 */
package com.dx.carmany.module_livesdk_tencent.play;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dx.carmany.module_livesdk.common.RenderMode;
import com.dx.carmany.module_livesdk.common.VideoInfo;
import com.dx.carmany.module_livesdk.play.ILivePlaySDK;
import com.dx.carmany.module_livesdk.play.IPlaySDK;
import com.dx.carmany.module_livesdk.quality.PlayQuality;

public class TCPlaySDK implements ILivePlaySDK
{
    private final String mTag;
    /**
     * Application context kept from init. updatePlaySDK re-initialises a new engine with it, so
     * init must run before any setUrl that switches engine kind.
     */
    private Context mContext;

    /**
     * Last URL accepted. It starts empty, so a first null or empty URL counts as unchanged and
     * setUrl returns early.
     */
    private String mUrl = "";

    private Float mAutoRenderMode;
    private RenderMode mRenderMode;

    private IPlaySDK mPlaySDK;
    private View mVideoView;
    private boolean mIsEnableHardwareDecode;
    private boolean mLoop;
    private boolean mMute;
    private boolean mAccMode;

    public TCPlaySDK(String tag)
    {
        // A null tag falls back to this object's toString, and the same tag is passed to every
        // engine created later.
        if (tag == null)
            tag = toString();

        mTag = tag;
        mPlaySDK = new TCLivePlaySDK(tag);
    }

    @Override
    public void init(Context context)
    {
        mContext = context.getApplicationContext();
        mPlaySDK.init(context);
    }

    @Override
    public void setVideoView(View view)
    {
        mVideoView = view;
        mPlaySDK.setVideoView(view);
    }

    @Override
    public void setRenderMode(RenderMode mode)
    {
        mRenderMode = mode;
        mPlaySDK.setRenderMode(mode);
    }

    @Override
    public void setAutoRenderMode(Float autoRenderMode)
    {
        mAutoRenderMode = autoRenderMode;
        mPlaySDK.setAutoRenderMode(autoRenderMode);
    }

    @Override
    public void setEnableHardwareDecode(boolean enabled)
    {
        mIsEnableHardwareDecode = enabled;
        mPlaySDK.setEnableHardwareDecode(enabled);
    }

    @Override
    public void setLoop(boolean loop)
    {
        mLoop = loop;
        mPlaySDK.setLoop(loop);
    }

    @Override
    public void setMute(boolean mute)
    {
        mMute = mute;
        mPlaySDK.setMute(mute);
    }

    @Override
    public void setAccMode(boolean mode)
    {
        mAccMode = mode;
        // Only engines implementing ILivePlaySDK take this setting. For a VOD engine the value is
        // just stored here and applied if a later switch creates a live engine.
        if (mPlaySDK instanceof ILivePlaySDK)
            ((ILivePlaySDK) mPlaySDK).setAccMode(mode);
    }

    @Override
    public void setUrl(String url)
    {
        if (url == null)
            url = "";

        // A repeated URL is not forwarded to the engine again.
        if (mUrl.equals(url))
            return;

        mUrl = url;
        if (!TextUtils.isEmpty(url))
        {
            boolean isLiveUrl = false;
            if (url.startsWith("rtmp://"))
            {
                isLiveUrl = true;
            } else if (url.startsWith("http://") || url.startsWith("https://"))
            {
                if (url.contains(".flv"))
                    isLiveUrl = true;
            }

            // A candidate engine is built on every new non-empty URL. It is kept only when its
            // class differs from the current engine's, and the old engine is destroyed first.
            IPlaySDK playSDK = isLiveUrl ? new TCLivePlaySDK(mTag) : new TCVodPlaySDK(mTag);
            if (mPlaySDK.getClass() != playSDK.getClass())
            {
                mPlaySDK.destroy();
                mPlaySDK = playSDK;
                updatePlaySDK();
            }
        }

        // Empty URLs skip the kind check and are forwarded to the current engine as they are.
        mPlaySDK.setUrl(url);
    }

    private void updatePlaySDK()
    {
        // 更新底层播放器属性
        init(mContext);
        setVideoView(mVideoView);
        setRenderMode(mRenderMode);
        setAutoRenderMode(mAutoRenderMode);
        setEnableHardwareDecode(mIsEnableHardwareDecode);
        setLoop(mLoop);
        setMute(mMute);
        setAccMode(mAccMode);
    }

    @Override
    public void startPlay()
    {
        mPlaySDK.startPlay();
    }

    @Override
    public void pause()
    {
        mPlaySDK.pause();
    }

    @Override
    public void resume()
    {
        mPlaySDK.resume();
    }

    @Override
    public void stopPlay()
    {
        mPlaySDK.stopPlay();
    }

    @Override
    public void performPlayPause()
    {
        mPlaySDK.performPlayPause();
    }

    @Override
    public void retryPlay(long delay)
    {
        mPlaySDK.retryPlay(delay);
    }

    @Override
    public void clearLastFrame()
    {
        mPlaySDK.clearLastFrame();
    }

    @Override
    public void seek(long time)
    {
        mPlaySDK.seek(time);
    }

    @Override
    public void seekFix(long time)
    {
        mPlaySDK.seekFix(time);
    }

    @Override
    public long getTotalDuration()
    {
        return mPlaySDK.getTotalDuration();
    }

    @Override
    public long getProgressDuration()
    {
        return mPlaySDK.getProgressDuration();
    }

    @Override
    public VideoInfo getVideoInfo()
    {
        return mPlaySDK.getVideoInfo();
    }

    @Override
    public IPlaySDK.PlayState getPlayState()
    {
        return mPlaySDK.getPlayState();
    }

    @Override
    public PlayQuality getPlayQuality()
    {
        return mPlaySDK.getPlayQuality();
    }

    @Override
    public String getTag()
    {
        return mTag;
    }

    @Override
    public void destroy()
    {
        mPlaySDK.destroy();
    }
}
