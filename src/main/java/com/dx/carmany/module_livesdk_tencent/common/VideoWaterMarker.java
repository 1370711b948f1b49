/*
 * Declares a contract for stamping a bitmap watermark onto a video: bind a video path with init,
 * set the image and its placement, then call start with a Callback that reports progress, the new
 * file's path on success, or an error code and message; destroy ends the work.
 */
package com.dx.carmany.module_livesdk_tencent.common;

import android.graphics.Bitmap;

/**
 * 给视频添加图片水印接口
 */
public interface VideoWaterMarker {
    interface Callback {
        /**
         * 进度
         */
        void onProgress(float progress);

        /**
         * 添加水印成功
         *
         * @param filePath 新的视频文件路径
         */
        void onSuccess(String filePath);

        /**
         * 错误回调
         */
        void onError(int code, String msg);
    }

    /**
     * 绑定视频文件路径
     */
    boolean init(String videoPath);

    /**
     * 设置水印图片，和在视频中的位置
     */
    void setWaterMark(Bitmap bitmap, Rect rect);

    /**
     * 开始
     */
    void start(Callback callback);

    /**
     * 结束
     */
    void destroy();

    /**
     * Watermark placement given as x, y and a width; toString prints all three for logging.
     */
    class Rect {
        public float x;
        public float y;
        public float width;

        @Override
        public String toString() {
            return "Rect = [x = " + x + " , y = " + y + " , width = " + width + "]";
        }
    }
}
