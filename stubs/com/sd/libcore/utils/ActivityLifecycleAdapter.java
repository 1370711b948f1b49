// Stand-in helper for com.sd.libcore (no library counterpart): empty Application.ActivityLifecycleCallbacks that the
// stand-ins extend, overriding only the events they follow.
package com.sd.libcore.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sd.lib.context.FContext;

public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks
{
    /**
     * Runs action once the activity is destroyed. Works before the activity is attached (field initialisers), since the
     * callbacks go to the application from FContext.
     */
    public static void doOnDestroy(final Activity activity, final Runnable action)
    {
        final Application application = (Application) FContext.get();
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter()
        {
            @Override
            public void onActivityDestroyed(Activity item)
            {
                if (item == activity)
                {
                    application.unregisterActivityLifecycleCallbacks(this);
                    action.run();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
