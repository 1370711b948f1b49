// Stand-in for com.sd.lib.context (FContext): holds the application Context, set by the Application at start.
package com.sd.lib.context;

import android.annotation.SuppressLint;
import android.content.Context;

public final class FContext
{
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    private FContext()
    {
    }

    /**
     * Called once by the Application at start; any Context is reduced to the application Context.
     */
    public static synchronized void set(Context context)
    {
        if (context != null)
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The application Context; until set() was called it is looked up from the running process.
     */
    public static synchronized Context get()
    {
        if (sContext == null)
        {
            try
            {
                set((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
            } catch (Exception e)
            {
                return null;
            }
        }
        return sContext;
    }
}
