// Stand-in for com.sd.umeng.sdk.share.qqfull (share library over an outside share service): the outside service is
// not here, so there is no platform to set up.
package com.sd.umeng.sdk.share.qqfull;

import android.content.Context;

public class FLibUmengShareQQ
{
    private FLibUmengShareQQ()
    {
    }

    public static void init(Context context)
    {
    }
}
