// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): the live player's events, on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener
{
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
