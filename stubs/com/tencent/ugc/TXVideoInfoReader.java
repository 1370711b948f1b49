// Stand-in for the Tencent LiteAV SDK (com.tencent.ugc), whose reader is native: reads a local video's information
// with MediaMetadataRetriever.
package com.tencent.ugc;

import android.media.MediaMetadataRetriever;

public class TXVideoInfoReader
{
    private static final TXVideoInfoReader INSTANCE = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the information, or null when the file can't be read as a video
     */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path)
    {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(path);
            final TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
            info.duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            final long frames = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            if (frames > 0 && info.duration > 0)
            {
                info.fps = frames * 1000f / info.duration;
            }
            info.audioSampleRate = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE));
            info.coverImage = retriever.getFrameAtTime(0);
            return info;
        } catch (RuntimeException e)
        {
            return null;
        } finally
        {
            try
            {
                retriever.release();
            } catch (Exception ignored)
            {
            }
        }
    }

    private static long parseLong(String value)
    {
        if (value == null)
        {
            return 0;
        }
        try
        {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
