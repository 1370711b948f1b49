// Stand-in for com.sd.libcore.utils (LogUtil): android.util.Log with one fixed tag.
package com.sd.libcore.utils;

import android.util.Log;

public class LogUtil
{
    private static final String TAG = "LogUtil";

    public static void v(String msg)
    {
        Log.v(TAG, msg);
    }

    public static void d(String msg)
    {
        Log.d(TAG, msg);
    }

    public static void i(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void w(String msg)
    {
        Log.w(TAG, msg);
    }

    public static void e(String msg)
    {
        Log.e(TAG, msg);
    }
}
