// Stand-in for com.sd.lib.utils.context (FPreferencesUtil): booleans in the app's SharedPreferences.
package com.sd.lib.utils.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.sd.lib.context.FContext;

public class FPreferencesUtil
{
    private static SharedPreferences getPreferences()
    {
        return FContext.get().getSharedPreferences("f_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue)
    {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value)
    {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key)
    {
        getPreferences().edit().remove(key).apply();
    }
}
