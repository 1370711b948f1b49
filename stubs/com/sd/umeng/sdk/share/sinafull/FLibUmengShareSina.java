// Stand-in for com.sd.umeng.sdk.share.sinafull (share library over an outside share service): the outside service is
// not here, so there is no platform to set up.
package com.sd.umeng.sdk.share.sinafull;

import android.content.Context;

public class FLibUmengShareSina
{
    private FLibUmengShareSina()
    {
    }

    public static void init(Context context)
    {
    }
}
