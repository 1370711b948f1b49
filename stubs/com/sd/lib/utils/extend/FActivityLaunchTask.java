// Stand-in for com.sd.lib.utils.extend (FActivityLaunchTask): runs execute() on the main thread on an activity of the
// target class (at once on the newest live one, even under others, otherwise when one resumes).
package com.sd.lib.utils.extend;

import android.app.Activity;
import android.app.Application;

import com.sd.lib.context.FContext;
import com.sd.lib.utils.FHandlerManager;
import com.sd.libcore.utils.ActivityLifecycleAdapter;
import com.sd.libcore.utils.FActivityStack;

public abstract class FActivityLaunchTask
{
    private Activity mActivity;

    public void submit()
    {
        FHandlerManager.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                final Activity last = FActivityStack.getInstance().getLastActivity(getTargetClass());
                if (last != null)
                    runOn(last);
                else
                    ((Application) FContext.get()).registerActivityLifecycleCallbacks(mCallbacks);
            }
        });
    }

    private boolean isTarget(Activity activity)
    {
        return activity != null && !activity.isFinishing() && getTargetClass().isInstance(activity);
    }

    private void runOn(Activity activity)
    {
        mActivity = activity;
        execute();
    }

    /**
     * The target activity the task runs on.
     */
    protected Activity getActivity()
    {
        return mActivity;
    }

    protected abstract Class<? extends Activity> getTargetClass();

    protected abstract void execute();

    private final ActivityLifecycleAdapter mCallbacks = new ActivityLifecycleAdapter()
    {
        @Override
        public void onActivityResumed(Activity activity)
        {
            if (isTarget(activity))
            {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                runOn(activity);
            }
        }
    };
}
