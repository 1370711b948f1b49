/*
 * Extends the generic play SDK with an FStream callback for messages received during playback,
 * each message being a list of regions that pair a uid with a volume.
 */
package com.dx.carmany.module_livesdk_tencent.play;

import com.dx.carmany.module_livesdk.play.ILivePlaySDK;
import com.sd.lib.stream.FStream;

import java.util.ArrayList;
import java.util.List;

public interface ITCLivePlaySDK extends ILivePlaySDK {

    interface PlayMessageCallback extends FStream {
        void onMessage(Message message);
    }

    class Message {
        public List<Region> regions = new ArrayList<>();

        public static class Region {
            public String uid;
            public int volume;
        }
    }
}
