/*
 * Quits one group on the Smack group manager in the background with retries, reporting the outcome
 * through two abstract hooks. Each attempt first checks the group id, the IM login user and the
 * group manager. If any is missing, it cancels and reports the error immediately. Otherwise an
 * FTask calls quitGroup: true finishes the session and posts onQuitGroupSuccess to the UI thread,
 * while false or an exception fails the attempt. The last exception becomes the message given to
 * onQuitGroupError after onRetryMaxCount.
 */
package com.dx.carmany.common.group;

import android.text.TextUtils;

import com.dx.carmany.module.smack.core.SmackGroupManager;
import com.dx.carmany.module.smack.core.SmackManager;
import com.sd.lib.context.FContext;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.retry.FNetRetryHandler;
import com.sd.lib.retry.FRetryHandler;
import com.sd.lib.task.FTask;

/**
 * 退出群组
 */
abstract class QuitGroupHandler extends FNetRetryHandler
{
    /**
     * 群id
     */
    private final String mGroupId;
    /**
     * Background task of the current attempt, cancelled with interruption by cancelLoadSession.
     */
    private FTask mTask;
    /**
     * Last exception from the task, reset when the handler starts running; when failures were only
     * false results it stays null and the final message is "null".
     */
    private Exception mException;

    /**
     * maxRetryCount is passed to the retry base class as the limit for the retry loop.
     */
    public QuitGroupHandler(String groupId, int maxRetryCount)
    {
        super(FContext.get(), maxRetryCount);
        mGroupId = groupId;
    }

    public String getGroupId()
    {
        return mGroupId;
    }

    @Override
    protected void onStateChanged(boolean isRunning)
    {
        super.onStateChanged(isRunning);
        if (isRunning)
            mException = null;
    }

    @Override
    protected void cancelLoadSession()
    {
        super.cancelLoadSession();
        if (mTask != null)
        {
            mTask.cancel(true);
            mTask = null;
        }
    }

    @Override
    protected void onRetry(final FRetryHandler.LoadSession session)
    {
        final String groupId = mGroupId;
        if (TextUtils.isEmpty(groupId))
        {
            // Cancel comes first so no retry follows; the error is reported synchronously on the
            // calling thread.
            cancel();
            onQuitGroupError("群组id为空");
            return;
        }

        // Only the presence of a login user is checked; its id is not needed to quit.
        if (IMManager.getInstance().getLoginUser() == null)
        {
            cancel();
            onQuitGroupError("imsdk未登录");
            return;
        }

        final SmackGroupManager groupManager = SmackManager.getInstance().getGroupManager();
        if (groupManager == null)
        {
            cancel();
            onQuitGroupError("im未登录");
            return;
        }

        session.onLoading();
        mTask = new FTask()
        {
            @Override
            protected void onRun() throws Exception
            {
                // A false result fails this attempt without recording an exception.
                final boolean result = groupManager.quitGroup(groupId);
                if (result)
                {
                    // The session ends on the worker thread, while the success hook runs on the UI
                    // thread.
                    session.onLoadFinish();

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onQuitGroupSuccess();
                        }
                    });
                } else
                {
                    session.onLoadError();
                }
            }

            @Override
            protected void onError(Exception e)
            {
                // Stored for the error message produced when retries run out.
                mException = e;
                session.onLoadError();
            }
        };
        mTask.submit();
    }

    @Override
    protected void onRetryMaxCount()
    {
        super.onRetryMaxCount();
        // Posted to the UI thread so both outcome hooks run on the same thread.
        FTask.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                onQuitGroupError(String.valueOf(mException));
            }
        });
    }

    /**
     * 退出群组失败
     *
     * @param msg
     */
    protected abstract void onQuitGroupError(String msg);

    /**
     * 退出群组成功
     */
    protected abstract void onQuitGroupSuccess();
}
