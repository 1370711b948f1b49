// Stand-in for the Umeng share SDK (com.umeng.socialize): the SDK entry that holds the share config.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI
{
    private static UMShareAPI sInstance;

    private UMShareConfig mShareConfig = new UMShareConfig();

    private UMShareAPI()
    {
    }

    public static synchronized UMShareAPI get(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config)
    {
        if (config != null)
        {
            mShareConfig = config;
        }
    }
}
