// Stand-in for com.sd.lib.eventact.observer (ActivityResultObserver): receives an activity's onActivityResult while
// registered for it (until unregister() or the activity's destruction). The activity hands its results over through
// dispatchActivityResult, called from its onActivityResult (the app's BaseActivity).
package com.sd.lib.eventact.observer;

import android.app.Activity;
import android.content.Intent;

import com.sd.libcore.utils.ActivityLifecycleAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ActivityResultObserver
{
    private static final List<ActivityResultObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    private Activity mActivity;

    public final void register(final Activity activity)
    {
        unregister();
        mActivity = activity;
        OBSERVERS.add(this);
        ActivityLifecycleAdapter.doOnDestroy(activity, new Runnable()
        {
            @Override
            public void run()
            {
                if (mActivity == activity)
                    unregister();
            }
        });
    }

    public final void unregister()
    {
        OBSERVERS.remove(this);
        mActivity = null;
    }

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        for (ActivityResultObserver item : OBSERVERS)
        {
            if (item.mActivity == activity)
                item.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
