/*
 * Drives the pusher's camera preview and tracks which camera is open, starting from Close.
 * startCamera opens the preview in the given view on the remembered side, switchCamera flips
 * between Front and Back, and stopCamera returns to Close. Each real state change is sent through
 * FStream to CameraStateChangeCallback listeners that share the tag.
 */
package com.dx.carmany.module_livesdk_tencent.push;

import com.dx.carmany.module_livesdk.push.IPushCamera;
import com.sd.lib.stream.FStream;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 腾讯推流摄像头
 */
public class TCPushCamera implements IPushCamera
{
    private final String mTag;
    private final TXLivePusher mPusher;
    private final TXCloudVideoView mVideoView;

    private CameraState mCameraState = CameraState.Close;
    /**
     * 启动摄像头时打开的摄像头，切换摄像头后记录切换的结果
     */
    private CameraState mOpenState;

    /**
     * @param tag       回调的tag，null则用当前对象
     * @param openState 启动时打开的摄像头{@link CameraState#Front}或者{@link CameraState#Back}
     */
    public TCPushCamera(String tag, TXLivePusher pusher, TXCloudVideoView videoView, CameraState openState)
    {
        // With no tag, this object's toString becomes the tag, so listeners must register with
        // that same string.
        mTag = tag == null ? toString() : tag;
        mPusher = pusher;
        mVideoView = videoView;
        mOpenState = openState;
    }

    @Override
    public CameraState getCameraState()
    {
        return mCameraState;
    }

    @Override
    public void startCamera()
    {
        // Repeated calls while the camera is open do nothing, so the preview is never started
        // twice.
        if (mCameraState == CameraState.Close)
        {
            mPusher.startCameraPreview(mVideoView);
            setCameraState(mOpenState);
        }
    }

    @Override
    public void switchCamera()
    {
        if (mCameraState == CameraState.Close)
            return;

        mPusher.switchCamera();
        // The side is flipped from the current state, e.g. Front becomes Back, and remembered so a
        // later startCamera opens the last side used.
        mOpenState = mCameraState == CameraState.Front ? CameraState.Back : CameraState.Front;
        setCameraState(mOpenState);
    }

    @Override
    public void stopCamera()
    {
        if (mCameraState != CameraState.Close)
        {
            mPusher.stopCameraPreview(true);
            setCameraState(CameraState.Close);
        }
    }

    private void setCameraState(CameraState state)
    {
        // Setting the state it already has fires no callback.
        if (mCameraState != state)
        {
            final CameraState old = mCameraState;
            mCameraState = state;
            onCameraStateChanged(old, state);
        }
    }

    /**
     * 摄像头状态变化
     */
    protected void onCameraStateChanged(CameraState oldState, CameraState newState)
    {
        // A proxy is built for each change and delivers it to the registered
        // CameraStateChangeCallback objects whose tag matches mTag.
        new FStream.ProxyBuilder().setTag(mTag).build(CameraStateChangeCallback.class).onCameraStateChanged(oldState, newState);
    }
}
