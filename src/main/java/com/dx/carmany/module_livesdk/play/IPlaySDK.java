package com.dx.carmany.module_livesdk.play;

import android.content.Context;
import android.view.View;

import com.dx.carmany.module_livesdk.common.RenderMode;
import com.dx.carmany.module_livesdk.common.VideoInfo;
import com.dx.carmany.module_livesdk.quality.PlayQuality;
import com.sd.lib.stream.FStream;

/**
 * 拉流SDK
 */
public interface IPlaySDK
{
    /**
     * 返回标记
     */
    String getTag();

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 设置渲染View
     */
    void setVideoView(View videoView);

    /**
     * 设置Url
     */
    void setUrl(String url);

    /**
     * 开始拉流
     */
    void startPlay();

    /**
     * 停止拉流
     */
    void stopPlay();

    /**
     * 暂停拉流
     */
    void pause();

    /**
     * 重新拉流
     */
    void resume();

    /**
     * 停止拉流，并清除最后一帧图像
     */
    void clearLastFrame();

    /**
     * 重试播放，注意：直播时会清除最后一帧图像，默认直播
     *
     * @param delayMillis 延迟多少毫秒后重播，默认10秒
     */
    void retryPlay(long delayMillis);

    /**
     * 获取播放状态
     */
    PlayState getPlayState();

    /**
     * 设置静音
     */
    void setMute(boolean mute);

    /**
     * 是否开启循环播放
     */
    void setLoop(boolean loop);

    /**
     * 设置渲染模式
     */
    void setRenderMode(RenderMode renderMode);

    /**
     * 设置自动渲染模式，渲染比例大于可渲染区域比例，则使用Fill模式，反之使用Fit模式
     * <p>
     * null-恢复默认渲染模式
     */
    void setAutoRenderMode(Float value);

    /**
     * 设置是否开启硬件解码
     */
    void setEnableHardwareDecode(boolean enable);

    /**
     * 播放/暂停
     */
    void performPlayPause();

    /**
     * 设置seek
     */
    void seek(long value);

    /**
     * 设置seek，相比seek方法更精准
     */
    void seekFix(long value);

    /**
     * 视频信息
     */
    VideoInfo getVideoInfo();

    /**
     * 进度时间
     */
    long getProgressDuration();

    /**
     * 总时间
     */
    long getTotalDuration();

    /**
     * 返回拉流质量信息{@link PlayQuality}；只有在回调{@link PlayReceiveFirstFrameCallback#onPlayReceiveFirstFrame()}之后才有值
     */
    PlayQuality getPlayQuality();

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
    //------------------------------------------------------------------------

    /**
     * 播放状态改变回调
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayStateChangeCallback extends FStream
    {
        /**
         * Receives only the new state. Callers that need the previous state must track it
         * themselves, unlike the push and camera callbacks, which pass both.
         */
        void onPlayStateChanged(PlayState playState);
    }

    /**
     * 播放错误回调
     * 直播: 拉流遇到严重错误时，会停止播放，并触发此回调
     * 点播: 拉流遇到严重错误时，尝试自动重连3次
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayErrorCallback extends FStream
    {
        /**
         * For live play, playback has already stopped when this fires, so nothing plays again
         * until startPlay or retryPlay is called.
         */
        void onPlayError();
    }

    /**
     * 播放加载事件
     * 直播: 拉流内部出现卡顿，会回调该事件; 这个事件可以认为是拉流画面卡顿的统计结果
     * 点播: 进入缓冲过程
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayLoadingCallback extends FStream
    {
        /**
         * Live play fires this on stutter and on-demand play fires it on entering buffering.
         * Neither case means playback has stopped.
         */
        void onPlayLoading();
    }

    /**
     * 播放结束回调，直播返回商家端结束直播
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayEndCallback extends FStream
    {
        /**
         * For live streams this means the broadcaster ended the show, not a failure; failures go
         * to PlayErrorCallback.
         */
        void onPlayEnd();
    }

    /**
     * 第一帧回调，首帧之后再进行截图才能获取到有效画面
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayReceiveFirstFrameCallback extends FStream
    {
        /**
         * getPlayQuality and screenshots hold valid data only after this has fired.
         */
        void onPlayReceiveFirstFrame();
    }

    /**
     * 拉流开始回调
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayBeginCallback extends FStream
    {
        /**
         * 拉流开始回调
         */
        void onPlayBegin();
    }

    /**
     * 播放进度回调，串流正常播放过程中，会每隔0.5s返回当前播放进度时间点
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PlayProgressCallback extends FStream
    {
        /**
         * 播放进度回调
         *
         * @param progress 当前进度（毫秒值）
         * @param total    总长度（毫秒值）
         */
        void onPlayProgress(long progress, long total);
    }

    /**
     * 拉流分辨率改变回调
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface ResolutionCallback extends FStream
    {
        /**
         * Fires when the stream resolution changes, so any aspect-based layout should be
         * recomputed from these values.
         */
        void onResolution(int width, int height);
    }
}
