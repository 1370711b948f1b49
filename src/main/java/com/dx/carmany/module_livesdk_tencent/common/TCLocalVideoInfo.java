/*
 * Reads a local video file through the Tencent video info reader and copies its cover image,
 * duration, size, frame rate and audio sample rate into the shared LocalVideoInfo model, returning
 * null when the reader gives no info.
 */
package com.dx.carmany.module_livesdk_tencent.common;

import com.dx.carmany.module_livesdk.common.LocalVideoInfo;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

/**
 * 腾讯SDK的视频信息
 */
public class TCLocalVideoInfo extends LocalVideoInfo {
    public static TCLocalVideoInfo from(String filePath) {
        final TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(filePath);
        if (videoInfo == null) {
            return null;
        }

        final TCLocalVideoInfo item = new TCLocalVideoInfo();
        item.coverImage = videoInfo.coverImage;
        item.duration = videoInfo.duration;
        item.width = videoInfo.width;
        item.height = videoInfo.height;
        // The reader's frame rate is cast to int, so a fractional rate such as 29.97 becomes 29.
        item.fps = (int) videoInfo.fps;
        item.audioSampleRate = videoInfo.audioSampleRate;
        return item;
    }
}
