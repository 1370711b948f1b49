package com.dx.carmany.module_livesdk.play;

import com.sd.lib.stream.FStream;

/**
 * 直播拉流SDK
 */
public interface ILivePlaySDK extends IPlaySDK
{
    /**
     * 设置音效模式
     * <p>
     * true-原声；false-原曲
     *
     * @param enable
     */
    void setAccMode(boolean enable);

    /**
     * 拉流错误回调，收到此回调表示连接失败
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayErrorGetAccFailCallback extends FStream
    {
        /**
         * Fires when the connection fails. This is separate from IPlaySDK.PlayErrorCallback, so a
         * handler that needs both must implement both.
         */
        void onPlayErrorGetAccFail();
    }
}
