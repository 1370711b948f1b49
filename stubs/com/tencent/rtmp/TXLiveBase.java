// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose code is native: the SDK's global entry.
package com.tencent.rtmp;

public class TXLiveBase
{
    private static final String SDK_VERSION = "9.1.0-standin";

    public static String getSDKVersionStr()
    {
        // The SDK reports the version of its loaded native library; this is a fixed string.
        return SDK_VERSION;
    }
}
