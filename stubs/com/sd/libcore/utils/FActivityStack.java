// Stand-in for com.sd.libcore.utils (FActivityStack): the app's live activities in creation order, tracked through
// Application.registerActivityLifecycleCallbacks once init(Application) was called at start.
package com.sd.libcore.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FActivityStack
{
    private static final FActivityStack INSTANCE = new FActivityStack();

    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private FActivityStack()
    {
    }

    public static FActivityStack getInstance()
    {
        return INSTANCE;
    }

    /**
     * Again with another Application (a new process; Robolectric makes one per test) the tracking starts over.
     */
    public synchronized void init(Application application)
    {
        if (mApplication == application)
            return;
        mApplication = application;
        mActivities.clear();
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                synchronized (FActivityStack.this)
                {
                    mActivities.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                synchronized (FActivityStack.this)
                {
                    mActivities.remove(activity);
                }
            }
        });
    }

    /**
     * The most recently created activity that is still alive, null when there is none.
     */
    public synchronized Activity getLastActivity()
    {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * The most recently created live activity of the class that is not finishing, null when there is none.
     */
    public synchronized Activity getLastActivity(Class<? extends Activity> clazz)
    {
        for (int i = mActivities.size() - 1; i >= 0; i--)
        {
            if (clazz.isInstance(mActivities.get(i)) && !mActivities.get(i).isFinishing())
                return mActivities.get(i);
        }
        return null;
    }

    /**
     * Finishes every live activity of the class.
     */
    public void finishActivity(Class<? extends Activity> clazz)
    {
        final List<Activity> copy;
        synchronized (this)
        {
            copy = new ArrayList<>(mActivities);
        }
        for (Activity item : copy)
        {
            if (item.getClass() == clazz && !item.isFinishing())
                item.finish();
        }
    }
}
