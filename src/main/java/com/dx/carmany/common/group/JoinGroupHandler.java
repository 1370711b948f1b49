/*
 * Joins one group on the Smack group manager in the background with retries and reports the
 * outcome through two abstract hooks. Each attempt checks the group id, the IM login user and the
 * Smack group manager. If any is missing, the handler is cancelled and the error is reported at
 * once instead of retrying. Otherwise an FTask builds a Group from the user id and the last local
 * conversation timestamp and calls joinGroupHistoryCount. True finishes the session and posts
 * onJoinGroupSuccess to the UI thread; false or an exception fails the attempt. The last exception
 * supplies the message given to onJoinGroupError after onRetryMaxCount.
 */
package com.dx.carmany.common.group;

import android.text.TextUtils;

import com.dx.carmany.module.smack.core.SmackGroupManager;
import com.dx.carmany.module.smack.core.SmackManager;
import com.sd.lib.context.FContext;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.retry.FNetRetryHandler;
import com.sd.lib.retry.FRetryHandler;
import com.sd.lib.task.FTask;

/**
 * 加入群组
 */
abstract class JoinGroupHandler extends FNetRetryHandler
{
    /**
     * 群id
     */
    private final String mGroupId;
    /**
     * 是否请求历史消息
     */
    private final boolean mRequestHistoryMessage;

    /**
     * Background task of the current attempt, cancelled with interruption by cancelLoadSession.
     */
    private FTask mTask;
    /**
     * Last exception thrown by the task. If every failure was a false result instead, it stays
     * null and the final error message is the string "null".
     */
    private Exception mException;

    /**
     * maxRetryCount is passed to the retry base class; mRequestHistoryMessage chooses between 10 and 0
     * history messages when joining.
     */
    public JoinGroupHandler(String groupId, boolean requestHistoryMessage, int maxRetryCount)
    {
        super(FContext.get(), maxRetryCount);
        mGroupId = groupId;
        mRequestHistoryMessage = requestHistoryMessage;
    }

    public String getGroupId()
    {
        return mGroupId;
    }

    @Override
    protected void onStateChanged(boolean isRunning)
    {
        super.onStateChanged(isRunning);
        // Cleared each time the handler starts running, so an error from an earlier run is not
        // reported again.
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
            // Cancelling before reporting stops any retry; this error is delivered on the calling
            // thread, not posted to the UI thread.
            cancel();
            onJoinGroupError("群组id为空");
            return;
        }

        final IMUser imUser = IMManager.getInstance().getLoginUser();
        if (imUser == null)
        {
            cancel();
            onJoinGroupError("imsdk未登录");
            return;
        }

        final SmackGroupManager groupManager = SmackManager.getInstance().getGroupManager();
        if (groupManager == null)
        {
            cancel();
            onJoinGroupError("im未登录");
            return;
        }

        // Marks the attempt as loading before the work moves to the background task, which must
        // end it with onLoadFinish or onLoadError.
        session.onLoading();
        mTask = new FTask()
        {
            @Override
            protected void onRun() throws Exception
            {
                // Falls back to 0 when there is no local conversation for the group; the group
                // name is left empty.
                long lastMessageTimestamp = 0;
                final IMConversation conversation = IMManager.getInstance().getConversation(groupId, IMConversationType.group);
                if (conversation != null)
                {
                    lastMessageTimestamp = conversation.getLastTimestamp();
                }

                final SmackGroupManager.Group group = new SmackGroupManager.Group(
                        groupId,
                        "",
                        imUser.getId(),
                        lastMessageTimestamp
                );

                // Example: requestHistoryMessage false calls joinGroupHistoryCount(group, 0); true
                // asks for 10.
                final boolean result = mRequestHistoryMessage ? groupManager.joinGroupHistoryCount(group, 10) : groupManager.joinGroupHistoryCount(group, 0);
                if (result)
                {
                    // The session is finished on the worker thread; only the success hook is moved
                    // to the UI thread.
                    session.onLoadFinish();

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onJoinGroupSuccess();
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
                // Kept so onRetryMaxCount can report the cause of the final failure.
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
        // Posted to the UI thread so onJoinGroupError runs there, as onJoinGroupSuccess does.
        FTask.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                onJoinGroupError(String.valueOf(mException));
            }
        });
    }

    /**
     * 加入群组失败
     *
     * @param msg
     */
    protected abstract void onJoinGroupError(String msg);

    /**
     * 加入群组成功
     */
    protected abstract void onJoinGroupSuccess();

}
