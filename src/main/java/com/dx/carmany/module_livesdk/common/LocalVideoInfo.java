/*
 * Adds a local video's millisecond duration, cover bitmap and audio sample rate to VideoInfo.
 */
package com.dx.carmany.module_livesdk.common;

import android.graphics.Bitmap;

public class LocalVideoInfo extends VideoInfo
{
    /**
     * 时长（毫秒值）
     */
    public long duration;
    /**
     * 视频封面
     */
    public Bitmap coverImage;
    /**
     * 音频采样率
     */
    public int audioSampleRate;
}
