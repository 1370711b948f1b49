// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): live player options. There is no stream decoder here, so
// the options have nothing to act on.
package com.tencent.rtmp;

public class TXLivePlayConfig
{
    /**
     * Ignored here; the SDK uses it to choose the RTMP channel, plain or accelerated.
     */
    public void setRtmpChannelType(int type)
    {
    }
}
