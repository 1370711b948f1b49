/*
 * Plays one background music file through the pusher as a small state machine of Idle, Playing and
 * Paused. startPlay needs a path from setPath first, and pause, resume and stop act only from the
 * matching state. The pusher's BGM notifier feeds back position, total and completion, and state
 * changes, starts and finishes are broadcast through FStream under the tag.
 */
package com.dx.carmany.module_livesdk_tencent.push;

import android.text.TextUtils;

import com.dx.carmany.module_livesdk.push.IPushMusic;
import com.sd.lib.stream.FStream;
import com.tencent.rtmp.TXLivePusher;

/**
 * 腾讯推流背景音乐
 */
public class TCPushMusic implements IPushMusic
{
    private final String mTag;
    private final TXLivePusher mPusher;

    private String mPath;
    private PlayState mPlayState = PlayState.Idle;
    /**
     * Both are in the units the pusher reports; only its progress callback updates them, and
     * startPlay resets them.
     */
    private long mPosition;
    private long mTotal;

    /**
     * @param tag 回调的tag，null则用当前对象
     */
    public TCPushMusic(String tag, TXLivePusher pusher)
    {

        mTag = tag == null ? toString() : tag;
        mPusher = pusher;
        // mBGMNotify is an instance field initializer, which Java runs before this constructor
        // body, so it is not null here.
        mPusher.setBGMNofify(mBGMNotify);
    }

    private PlayCallback getPlayCallback()
    {
        return new FStream.ProxyBuilder().setTag(mTag).build(PlayCallback.class);
    }

    @Override
    public void startPlay()
    {
        // With no path there is nothing to play, and the state stays Idle.
        if (TextUtils.isEmpty(mPath))
            return;

        if (mPlayState == PlayState.Idle)
        {
            mPosition = 0;
            mTotal = 0;
            // The state becomes Playing only when the pusher accepts the file; on failure it stays
            // Idle with position and total at 0.
            if (mPusher.playBGM(mPath))
                setPlayState(PlayState.Playing);
        }
    }

    @Override
    public void stopPlay()
    {
        if (mPlayState != PlayState.Idle)
        {
            mPusher.stopBGM();
            mPosition = 0;
            setPlayState(PlayState.Idle);
        }
    }

    @Override
    public void pause()
    {
        if (mPlayState == PlayState.Playing)
        {
            mPusher.pauseBGM();
            setPlayState(PlayState.Paused);
        }
    }

    @Override
    public void resume()
    {
        if (mPlayState == PlayState.Paused)
        {
            mPusher.resumeBGM();
            setPlayState(PlayState.Playing);
        }
    }

    @Override
    public void performPlayPause()
    {
        // A toggle: Idle starts, Playing pauses and Paused resumes; from Idle with no path nothing
        // happens.
        if (mPlayState == PlayState.Idle)
            startPlay();
        else if (mPlayState == PlayState.Playing)
            pause();
        else
            resume();
    }

    @Override
    public long getPosition()
    {
        return mPosition;
    }

    @Override
    public long getTotal()
    {
        return mTotal;
    }

    @Override
    public void setVolume(int volume)
    {
        // [0-100]转为SDK的倍数，100为正常音量
        mPusher.setBGMVolume(volume / 100f);
    }

    @Override
    public void setPath(String path)
    {
        // A new path stops current playback first, so the next startPlay plays the new file; the
        // same path, null to null included, changes nothing.
        if (!TextUtils.equals(mPath, path))
        {
            stopPlay();
            mPath = path;
        }
    }

    @Override
    public PlayState getPlayState()
    {
        return mPlayState;
    }

    private void setPlayState(PlayState state)
    {
        if (mPlayState != state)
        {
            mPlayState = state;
            new FStream.ProxyBuilder().setTag(mTag).build(PlayStateChangeCallback.class).onPlayStateChanged(state);
        }
    }

    private final TXLivePusher.OnBGMNotify mBGMNotify = new TXLivePusher.OnBGMNotify()
    {
        @Override
        public void onBGMStart()
        {
            getPlayCallback().onMusicStart();
        }

        @Override
        public void onBGMProgress(long progress, long duration)
        {
            // The only place position and total change besides start and stop; getPosition and
            // getTotal just return the last values.
            mPosition = progress;
            mTotal = duration;
        }

        @Override
        public void onBGMComplete(int err)
        {
            // The position jumps to the end and the state returns to Idle before onMusicFinish, so
            // listeners already see Idle when the finish arrives.
            mPosition = mTotal;
            setPlayState(PlayState.Idle);
            getPlayCallback().onMusicFinish();
        }
    };
}
