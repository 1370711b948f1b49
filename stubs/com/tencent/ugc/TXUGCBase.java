// Stand-in for the Tencent LiteAV SDK (com.tencent.ugc): the short-video licence holder. The app sets no licence, so
// there is no licence information.
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase
{
    private static final TXUGCBase INSTANCE = new TXUGCBase();

    public static TXUGCBase getInstance()
    {
        return INSTANCE;
    }

    public String getLicenceInfo(Context context)
    {
        // No licence is read here. The SDK returns the details of the licence set with setLicence.
        return "";
    }
}
