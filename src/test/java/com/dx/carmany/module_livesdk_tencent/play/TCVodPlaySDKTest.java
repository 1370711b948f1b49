/*
 * TCVodPlaySDK is driven through a full on-demand play of a clip whose 3000 ms duration is primed
 * through the metadata shadow. A Listener records begin, progress and end callbacks, which reach
 * it through FStreamManager under a shared tag. The test alternates real sleeps, so background
 * work can finish, with idling the paused main looper, which runs posted callbacks and moves the
 * clock forward. The listener is registered before play starts and unregistered in finally, so a
 * failed assert does not leave it in the shared manager for later tests.
 */
package com.dx.carmany.module_livesdk_tencent.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.dx.carmany.module_livesdk.play.IPlaySDK;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TCVodPlaySDKTest
{
    /**
     * The SDK is constructed with this tag and the listener returns it from getTagForStream, so
     * the two stay paired; changing only one side would leave the event list empty.
     */
    private static final String TAG = "vod-test";

    @Test
    public void onDemandVideoBeginsReportsProgressAndReturnsToIdleAtTheEnd() throws Exception
    {
        final String path = "/sdcard/DCIM/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        final Application app = RuntimeEnvironment.getApplication();
        final Listener listener = new Listener();
        // Registering before startPlay means the listener cannot miss the begin event.
        FStreamManager.getInstance().register(listener);
        try
        {
            final TCVodPlaySDK sdk = new TCVodPlaySDK(TAG);
            sdk.init(app);
            sdk.setVideoView(new TXCloudVideoView(app, null));
            sdk.setUrl(path);
            sdk.startPlay();
            // The state is Playing straight after startPlay, before any begin callback has
            // arrived.
            assertEquals(IPlaySDK.PlayState.Playing, sdk.getPlayState());

            // the player reads the duration in the background, then begins on the main thread
            for (int i = 0; i < 100 && !listener.events.contains("begin"); i++)
            {
                // Each round waits 20 ms for the background duration read and then runs whatever
                // it posted to the main looper; 100 rounds give about two seconds before the
                // assert below fails.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Begin must be the very first recorded event, so no progress may be reported before
            // it.
            assertEquals("begin", listener.events.get(0));

            // One simulated second of the 3000 ms clip runs the delayed progress posts up to
            // 1000/3000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(listener.events.toString(), listener.events.contains("progress 1000/3000"));

            // Three more seconds take the clock to 4000 ms, past the 3000 ms end, so the end
            // callback and the final state change have both run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            final int end = listener.events.indexOf("end");
            // the end is preceded by a full bar, and without looping the SDK stops
            assertEquals("progress 3000/3000", listener.events.get(end - 1));
            assertEquals(IPlaySDK.PlayState.Idle, sdk.getPlayState());
            // lastState keeps only the latest notification, so this proves the last state change
            // reported was Idle.
            assertEquals(IPlaySDK.PlayState.Idle, listener.lastState);
        } finally
        {
            // Runs even when an assert fails, keeping the listener out of later tests.
            FStreamManager.getInstance().unregister(listener);
        }
    }

    /**
     * One object implements all four callbacks, so begin, progress and end land in a single list
     * in their arrival order.
     */
    private static class Listener implements IPlaySDK.PlayBeginCallback, IPlaySDK.PlayProgressCallback,
            IPlaySDK.PlayEndCallback, IPlaySDK.PlayStateChangeCallback
    {
        /**
         * Events are stored as text such as "progress 1000/3000", so the asserts can compare order
         * and values with plain string equality.
         */
        final List<String> events = new ArrayList<>();
        IPlaySDK.PlayState lastState;

        @Override
        public Object getTagForStream(Class<? extends FStream> clazz)
        {
            // The same tag is returned for every stream class, so this listener is paired with the
            // SDK for all four callbacks.
            return TAG;
        }

        @Override
        public void onPlayBegin()
        {
            events.add("begin");
        }

        @Override
        public void onPlayProgress(long progress, long total)
        {
            events.add("progress " + progress + "/" + total);
        }

        @Override
        public void onPlayEnd()
        {
            events.add("end");
        }

        @Override
        public void onPlayStateChanged(IPlaySDK.PlayState playState)
        {
            lastState = playState;
        }
    }
}
