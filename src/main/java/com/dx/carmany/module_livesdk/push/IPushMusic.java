package com.dx.carmany.module_livesdk.push;

import com.sd.lib.stream.FStream;

/**
 * 推流听歌，辅流
 */
public interface IPushMusic
{
    /**
     * 播放状态
     */
    enum PlayState
    {
        /**
         * 未播放
         */
        Idle,
        /**
         * 播放中
         */
        Playing,
        /**
         * 播放暂停
         */
        Paused,
    }

    /**
     * 开始
     */
    void startPlay();

    /**
     * 停止
     */
    void stopPlay();

    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复
     */
    void resume();

    /**
     * 播放/暂停
     */
    void performPlayPause();

    /**
     * 进度时间(单位：毫秒)
     */
    long getPosition();

    /**
     * 总时间(单位：毫秒)
     */
    long getTotal();

    /**
     * 设置音量[0-100]
     *
     * @param volume
     */
    void setVolume(int volume);

    /**
     * 设置音频路径
     *
     * @param path
     */
    void setPath(String path);

    /**
     * 获取播放状态
     */
    PlayState getPlayState();
    //--------------------------------------------------------------

    /**
     * 播放状态变化回调
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayStateChangeCallback extends FStream
    {
        /**
         * This PlayState is the enum declared in IPushMusic, not IPlaySDK.PlayState, despite
         * identical constants, so the values are not interchangeable. Position and total are in
         * milliseconds, and the volume range is 0-100, whereas the IPushConfig mic volume is 0-9.
         */
        void onPlayStateChanged(PlayState state);
    }

    /**
     * 音乐播放回调，播放完成、播放开始
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayCallback extends FStream
    {
        /**
         * 播放结束
         */
        void onMusicFinish();

        /**
         * 开始播放
         */
        void onMusicStart();
    }
}
