// Stand-in for com.sd.lib.utils.extend (FDelayTask): onRun on the main thread after a delay; a new delay replaces the old.
package com.sd.lib.utils.extend;

import com.sd.lib.utils.FHandlerManager;

public abstract class FDelayTask
{
    private final Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            onRun();
        }
    };

    public void runDelay(long delay)
    {
        removeDelay();
        FHandlerManager.getMainHandler().postDelayed(mRunnable, delay);
    }

    public void removeDelay()
    {
        FHandlerManager.getMainHandler().removeCallbacks(mRunnable);
    }

    protected abstract void onRun();
}
