/*
 * TCLocalVideoInfo.from is checked against Robolectric's MediaMetadataRetriever shadow, which is
 * primed for each data source with canned metadata strings, frames or an exception before from()
 * opens that path. The first test seeds duration, size, frame count, sample rate and a frame at
 * time 0, then checks each parsed field and the cover bitmap's size. The second registers an
 * exception for a path and expects from() to return null instead of throwing.
 */
package com.dx.carmany.module_livesdk_tencent.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TCLocalVideoInfoTest
{
    @Test
    public void readsDurationSizeFrameRateAndCoverOfALocalVideo()
    {
        final String path = "/sdcard/DCIM/clip.mp4";
        // The shadow keys its canned values by DataSource, so this source must be built from
        // exactly the path later passed to from(); any other path would find no metadata.
        final DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "374");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_SAMPLERATE, "44100");
        final Bitmap cover = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // The frame is registered at time 0 with a 16x9 size, so the last two asserts can tell
        // this bitmap is the one returned as the cover.
        ShadowMediaMetadataRetriever.addFrame(source, 0, cover);

        final TCLocalVideoInfo info = TCLocalVideoInfo.from(path);

        assertEquals(12500, info.duration);
        assertEquals(1280, info.width);
        assertEquals(720, info.height);
        // 374 frames in 12.5 s are 29.92 fps, which the app truncates
        assertEquals(29, info.fps);
        assertEquals(44100, info.audioSampleRate);
        assertEquals(16, info.coverImage.getWidth());
        assertEquals(9, info.coverImage.getHeight());
    }

    @Test
    public void aFileThatCannotBeReadGivesNoInfo()
    {
        final String path = "/sdcard/DCIM/broken.mp4";
        // The shadow throws this exception when the path is set as the data source, so from() must
        // catch it for the null assert to hold.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException("not a video"));

        assertNull(TCLocalVideoInfo.from(path));
    }
}
