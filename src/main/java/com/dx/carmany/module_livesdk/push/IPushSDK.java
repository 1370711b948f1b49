/*
 * Declares a live push contract: initialize with a render view, set a URL, and start, pause,
 * resume or stop pushing. Resolution and the preset configurations for default, link-mic main and
 * link-mic sub are set separately. Camera, config and background music come from separate
 * IPushCamera, IPushConfig and IPushMusic objects. State moves among Idle, Started, Pushing and
 * Paused, and quality data is documented as available only while Pushing. Listeners implement the
 * FStream callbacks declared at the end.
 */
package com.dx.carmany.module_livesdk.push;

import android.view.View;

import com.dx.carmany.module_livesdk.common.VideoResolution;
import com.dx.carmany.module_livesdk.quality.PushQuality;
import com.sd.lib.stream.FStream;

/**
 * 推流SDK
 */
public interface IPushSDK
{
    /**
     * 初始化
     *
     * @param videoView 渲染画布
     */
    void init(View videoView);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 设置推流地址
     */
    void setUrl(String url);

    /**
     * 开始推流
     */
    void startPush();

    /**
     * 停止推流
     */
    void stopPush();

    /**
     * 暂停推流
     */
    void pausePush();

    /**
     * 恢复推流
     */
    void resumePush();

    /**
     * 设置分辨率
     */
    void setPushResolution(VideoResolution videoResolution);

    /**
     * 设置默认配置
     */
    void setConfigDefault();

    /**
     * 应用默认配置，并在配置完毕后执行回调
     */
    void setRunnableConfigDefault(Runnable runnable);

    /**
     * 设置连麦主屏配置
     */
    void setConfigLinkMicMain();

    /**
     * 设置连麦小窗配置
     */
    void setConfigLinkMicSub();

    /**
     * 推流相机
     */
    IPushCamera getPushCamera();

    /**
     * 取当前推流状态{@link PushState}
     */
    PushState getPushState();

    /**
     * 推流质量信息，只有在推流状态为{@link PushState#Pushing}时才有值
     */
    PushQuality getPushQuality();

    /**
     * 推流配置
     */
    IPushConfig getPushConfig();

    /**
     * 推流辅流
     */
    IPushMusic getPushMusic();

    /**
     * 推流状态
     */
    enum PushState
    {
        /**
         * 初始化
         */
        Idle,
        /**
         * 开始推流
         */
        Started,
        /**
         * 推流中
         */
        Pushing,
        /**
         * 推流暂停
         */
        Paused
    }
    //--------------------------------------------------------------

    /**
     * 推流状态变化回调
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PushStateChangeCallback extends FStream
    {
        /**
         * Both states are passed, so a listener can tell a move from Started to Pushing apart from
         * a resume out of Paused.
         */
        void onPushStateChanged(PushState oldState, PushState newState);
    }

    /**
     * 推流开始回调
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface PushCallback extends FStream
    {
        /**
         * Unlike the state callback, this carries no state, only the start event.
         */
        void onPushStart();
    }
}
