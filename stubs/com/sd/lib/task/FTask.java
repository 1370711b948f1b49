// Stand-in for com.sd.lib.task (FTask): onRun on a worker thread (a shared pool, or one queue for submitSequence),
// onError when it throws, onFinish after it; cancel goes through the tree's FTaskInfo.
package com.sd.lib.task;

import android.os.Looper;

import com.sd.lib.utils.FHandlerManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FTask
{
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService SEQUENCE = Executors.newSingleThreadExecutor();

    private volatile FTaskInfo mTaskInfo;

    public final FTask submit()
    {
        return submitTo(POOL);
    }

    public final FTask submitSequence()
    {
        return submitTo(SEQUENCE);
    }

    private FTask submitTo(ExecutorService executor)
    {
        mTaskInfo = new FTaskInfo(toString(), executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    onRun();
                } catch (Exception e)
                {
                    onError(e);
                } finally
                {
                    onFinish();
                }
            }
        }));
        return this;
    }

    /**
     * Cancels the task (interrupting it when asked); onCancel runs when it was cancelled here.
     */
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        final FTaskInfo info = mTaskInfo;
        final boolean cancelled = info != null && info.cancel(mayInterruptIfRunning);
        if (cancelled)
            onCancel();
        return cancelled;
    }

    protected abstract void onRun() throws Exception;

    protected void onError(Exception e)
    {
    }

    protected void onFinish()
    {
    }

    protected void onCancel()
    {
    }

    public static void runOnUiThread(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            FHandlerManager.getMainHandler().post(runnable);
    }
}
