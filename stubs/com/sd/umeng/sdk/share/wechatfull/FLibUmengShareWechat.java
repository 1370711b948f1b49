// Stand-in for com.sd.umeng.sdk.share.wechatfull (share library over an outside share service): the outside service is
// not here, so there is no platform to set up.
package com.sd.umeng.sdk.share.wechatfull;

import android.content.Context;

public class FLibUmengShareWechat
{
    private FLibUmengShareWechat()
    {
    }

    public static void init(Context context)
    {
    }
}
