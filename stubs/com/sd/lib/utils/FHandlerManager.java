// Stand-in for com.sd.lib.utils (FHandlerManager): the shared main-thread Handler.
package com.sd.lib.utils;

import android.os.Handler;
import android.os.Looper;

public class FHandlerManager
{
    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler()
    {
        if (sMainHandler == null)
            sMainHandler = new Handler(Looper.getMainLooper());
        return sMainHandler;
    }
}
