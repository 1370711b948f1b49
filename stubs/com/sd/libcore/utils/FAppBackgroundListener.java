// Stand-in for com.sd.libcore.utils (FAppBackgroundListener): the app is in the background while none of its activities
// is started; counted through Application.registerActivityLifecycleCallbacks once init(Application) was called.
package com.sd.libcore.utils;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FAppBackgroundListener
{
    private static final FAppBackgroundListener INSTANCE = new FAppBackgroundListener();

    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private Application mApplication;
    private int mStartedCount;

    private FAppBackgroundListener()
    {
    }

    public static FAppBackgroundListener getInstance()
    {
        return INSTANCE;
    }

    /**
     * Again with another Application (a new process; Robolectric makes one per test) the counting starts over.
     */
    public synchronized void init(Application application)
    {
        if (mApplication == application)
            return;
        mApplication = application;
        mStartedCount = 0;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter()
        {
            @Override
            public void onActivityStarted(Activity activity)
            {
                if (++mStartedCount == 1)
                {
                    for (Callback item : mCallbacks)
                        item.onForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                if (mStartedCount > 0 && --mStartedCount == 0)
                {
                    for (Callback item : mCallbacks)
                        item.onBackground();
                }
            }
        });
    }

    public boolean isBackground()
    {
        return mStartedCount == 0;
    }

    public void addCallback(Callback callback)
    {
        if (callback != null && !mCallbacks.contains(callback))
            mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback)
    {
        mCallbacks.remove(callback);
    }

    public interface Callback
    {
        void onBackground();

        void onForeground();
    }
}
