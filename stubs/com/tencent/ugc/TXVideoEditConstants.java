// Stand-in for the Tencent LiteAV SDK (com.tencent.ugc): the video file information the reader gives.
package com.tencent.ugc;

import android.graphics.Bitmap;

public class TXVideoEditConstants
{
    public static class TXVideoInfo
    {
        public Bitmap coverImage;
        /** ms */
        public long duration;
        public int width;
        public int height;
        public float fps;
        public int audioSampleRate;
    }
}
