package com.dx.carmany.module_livesdk_tencent.push;

import android.graphics.Bitmap;

import com.dx.carmany.module_livesdk.push.IPushSDK;
import com.tencent.rtmp.TXLivePusher;

/**
 * 腾讯推流SDK
 */
public interface ITCPushSDK extends IPushSDK
{
    /**
     * 设置滤镜
     */
    void setBeautyFilter(Bitmap bitmap);

    /**
     * 设置滤镜程度[0-100]
     */
    void setBeautyFilterProgress(int progress);

    /**
     * 设置美颜类型的程度[0-100]
     *
     * @param beauty 1-3美颜风格，4美白，5红润
     */
    void setBeautyTypeProgress(int beauty, int progress);

    /**
     * 设置视频帧处理回调
     */
    void setVideoProcessListener(TXLivePusher.VideoCustomProcessListener listener);

    /**
     * 设置水印，null清除水印
     */
    void setWatermark(Bitmap bitmap);
}
