/*
 * Applies mirror, flash and mic settings to the pusher and remembers the last value applied, so
 * the getters report state without asking the SDK.
 */
package com.dx.carmany.module_livesdk_tencent.push;

import com.dx.carmany.module_livesdk.push.IPushConfig;
import com.tencent.rtmp.TXLivePusher;

/**
 * 腾讯推流配置
 */
public class TCPushConfig implements IPushConfig
{
    private final TXLivePusher mPusher;

    private boolean mMirror;
    private boolean mFlashEnable;
    private boolean mMicEnable = true;

    public TCPushConfig(TXLivePusher pusher)
    {
        mPusher = pusher;
    }

    @Override
    public void setMirror(boolean mirror)
    {
        // The flag changes only when the pusher accepts the setting.
        if (mPusher.setMirror(mirror))
            mMirror = mirror;
    }

    @Override
    public boolean isMirror()
    {
        return mMirror;
    }

    @Override
    public void setFlashEnable(boolean enable)
    {
        // 摄像头不支持闪光灯时保持原状态
        if (mPusher.turnOnFlashLight(enable))
            mFlashEnable = enable;
    }

    @Override
    public boolean isFlashEnable()
    {
        return mFlashEnable;
    }

    @Override
    public void setMicEnable(boolean enable)
    {
        // Muting is the reverse of enabling; unlike mirror and flash, the pusher's result is not
        // checked.
        mPusher.setMute(!enable);
        mMicEnable = enable;
    }

    @Override
    public boolean isMicEnable()
    {
        return mMicEnable;
    }

    @Override
    public void setMicVolume(int volume)
    {
        // [0-9]转为SDK的倍数，9为正常音量
        mPusher.setMicVolume(volume / 9f);
    }
}
