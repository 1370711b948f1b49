/*
 * Plain holder of video width, height and fps, with a width-to-height ratio helper.
 */
package com.dx.carmany.module_livesdk.common;

/**
 * 视频信息
 */
public class VideoInfo
{
    /**
     * 宽
     */
    public int width;
    /**
     * 高
     */
    public int height;
    /**
     * 帧率
     */
    public int fps;

    /**
     * 返回视频宽高比例
     *
     * @return
     */
    public float getWHScale()
    {
        // Avoids dividing by zero: for example, 1280x720 gives about 1.78, and a non-positive side
        // gives 0.
        if (width > 0 && height > 0)
        {
            return (float) width / height;
        } else
        {
            return 0f;
        }
    }
}
