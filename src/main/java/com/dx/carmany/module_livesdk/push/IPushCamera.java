/*
 * Declares camera control for pushing: start, switch and stop, with the current state reported as
 * Close, Front or Back. State changes reach CameraStateChangeCallback implementations, which its
 * doc says need no manual registration.
 */
package com.dx.carmany.module_livesdk.push;

import com.sd.lib.stream.FStream;

/**
 * 推流摄像头
 */
public interface IPushCamera
{
    /**
     * 摄像头状态
     */
    enum CameraState
    {
        /**
         * 关闭
         */
        Close,
        /**
         * 前置摄像头
         */
        Front,
        /**
         * 后置摄像头
         */
        Back,
    }

    /**
     * 取当前摄像头状态{@link CameraState}
     */
    CameraState getCameraState();

    /**
     * 启动摄像头
     */
    void startCamera();

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 关闭摄像头
     */
    void stopCamera();

    //--------------------------------------------------------------

    /**
     * 摄像头状态变化回调
     * <p>
     * 仅实现接口即可接收回调，无需手动注册
     */
    interface CameraStateChangeCallback extends FStream
    {
        /**
         * Both states are passed, so a listener can tell Front to Back apart from Close to Front.
         */
        void onCameraStateChanged(CameraState oldState, CameraState newState);
    }
}
