/*
 * Pairs a task's tag with its Future and forwards cancel and status queries straight to that
 * Future.
 */
package com.sd.lib.task;

import java.util.concurrent.Future;

/**
 * 任务信息
 */
public class FTaskInfo
{
    private final String mTag;
    private final Future mFuture;

    FTaskInfo(String tag, Future future)
    {
        // Both arguments are required, so a null tag or future fails at once with
        // IllegalArgumentException.
        if (tag == null || future == null)
            throw new IllegalArgumentException();

        mTag = tag;
        mFuture = future;
    }

    /**
     * 返回任务标识
     */
    public String getTag()
    {
        return mTag;
    }

    public boolean cancel(boolean mayInterruptIfRunning)
    {
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled()
    {
        return mFuture.isCancelled();
    }

    public boolean isDone()
    {
        return mFuture.isDone();
    }
}
