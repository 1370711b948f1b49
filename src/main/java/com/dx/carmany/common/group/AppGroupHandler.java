/*
 * Fetches the user's group chat list from the server with retries and registers each group with
 * the Smack group manager. Each attempt in onRetry stops the whole handler when no local user is
 * stored. Otherwise it issues requestGroupChatList and reports the result to the load session. A
 * successful response replaces mListGroup and feeds it to initGroup, the same path setListGroup
 * uses for a list obtained elsewhere. initGroup pairs every group code with the logged-in IM user
 * id and the last timestamp of any local group conversation, then hands the whole batch to
 * SmackGroupManager.initGroup.
 */
package com.dx.carmany.common.group;

import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.GroupChatListModel;
import com.dx.carmany.model.resp_data.GroupChatListResponseData;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.log.AppLogger;
import com.dx.carmany.module.smack.core.SmackGroupManager;
import com.dx.carmany.module.smack.core.SmackManager;
import com.sd.lib.context.FContext;
import com.sd.lib.http.RequestHandler;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.log.FLogger;
import com.sd.lib.retry.FNetRetryHandler;
import com.sd.lib.retry.FRetryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * App群组管理
 */
public class AppGroupHandler extends FNetRetryHandler
{
    /**
     * Holds the in-flight list request so cancelLoadSession can abort it; only that method resets
     * it to null.
     */
    private RequestHandler mRequestHandler;
    /**
     * Last known group list; null until one is set or fetched.
     */
    private List<GroupChatListModel> mListGroup;

    /**
     * Package-private so only the group package creates it; AppGroupManager holds the single
     * instance, and the retry base class is given at most 10 * 1000 = 10000 tries.
     */
    AppGroupHandler()
    {
        super(FContext.get(), 10 * 1000);
    }

    /**
     * Never returns null: on first read with nothing stored it creates and keeps an empty list.
     * Later reads return that same stored list.
     */
    public List<GroupChatListModel> getListGroup()
    {
        if (mListGroup == null)
        {
            mListGroup = new ArrayList<>();
        }
        return mListGroup;
    }

    /**
     * Accepts null: initGroup then skips registration, and the next getListGroup call yields an
     * empty list. A non-null list is registered with Smack right away.
     */
    public void setListGroup(List<GroupChatListModel> listGroup)
    {
        FLogger.get(AppLogger.class).info(AppGroupHandler.class.getSimpleName() + " setListGroup");
        mListGroup = listGroup;

        initGroup(listGroup);
    }

    @Override
    protected void onStateChanged(boolean isRunning)
    {
        super.onStateChanged(isRunning);
        FLogger.get(AppLogger.class).info(AppGroupHandler.class.getSimpleName() + " onStateChanged:" + isRunning);
    }

    /**
     * Tears down the current attempt: besides the base class cleanup, it aborts the pending HTTP
     * request and drops the reference, so the next attempt starts from a fresh request handler.
     */
    @Override
    protected void cancelLoadSession()
    {
        super.cancelLoadSession();

        if (mRequestHandler != null)
        {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    @Override
    protected void onRetry(final FRetryHandler.LoadSession session)
    {
        FLogger.get(AppLogger.class).info(AppGroupHandler.class.getSimpleName() + " onRetry count:" + getRetryCount());

        // Without a stored local user there is no one to request the list for, so the handler is
        // cancelled outright instead of counting a failed attempt.
        if (UserModelDao.query() == null)
        {
            FLogger.get(AppLogger.class).info(AppGroupHandler.class.getSimpleName() + " cancelled local user is null");
            cancel();
            return;
        }

        // Marks the attempt as in progress before the asynchronous request; every callback path
        // below must close it with onLoadFinish or onLoadError.
        session.onLoading();
        mRequestHandler = AppInterface.requestGroupChatList(new AppRequestCallback<GroupChatListResponseData>()
        {
            @Override
            public void onSuccess()
            {
                FLogger.get(AppLogger.class).info(AppGroupHandler.class.getSimpleName() + " requestGroupChatList onSuccess code:" + getBaseResponse().getCode());
                // A delivered response whose business code is not ok is treated as a failed
                // attempt, leaving the list unchanged.
                if (getBaseResponse().isOk())
                {
                    session.onLoadFinish();
                    mListGroup = getData().getList();
                    // The fetched list is stored even when initGroup returns early because no IM
                    // user is logged in.
                    initGroup(mListGroup);
                } else
                {
                    session.onLoadError();
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                FLogger.get(AppLogger.class).severe(AppGroupHandler.class.getSimpleName() + " requestGroupChatList onError e:" + e);
                session.onLoadError();
            }
        });
    }

    private void initGroup(final List<GroupChatListModel> listGroup)
    {
        // The IM login user supplies the member id for every group, so without it nothing is
        // registered, not even logged.
        final IMUser imUser = IMManager.getInstance().getLoginUser();
        if (imUser == null)
            return;
        if (listGroup == null)
            return;

        FLogger.get(AppLogger.class).info(AppGroupHandler.class.getSimpleName() + " initGroup size:" + listGroup.size());

        final List<SmackGroupManager.Group> listJoinGroup = new ArrayList<>();
        for (GroupChatListModel item : listGroup)
        {
            final String groupId = item.getCode();
            // Stays 0 when no local conversation exists. Example: code "g1" with no conversation
            // gives Group("g1", name, userId, 0).
            long lastMessageTimestamp = 0;
            final IMConversation conversation = IMManager.getInstance().getConversation(groupId, IMConversationType.group);
            if (conversation != null)
            {
                lastMessageTimestamp = conversation.getLastTimestamp();
            }

            listJoinGroup.add(new SmackGroupManager.Group(
                    groupId,
                    item.getGroupName(),
                    imUser.getId(),
                    lastMessageTimestamp
            ));
        }

        // When the manager is null the built list is simply discarded; nothing retries the
        // registration here.
        final SmackGroupManager groupManager = SmackManager.getInstance().getGroupManager();
        if (groupManager != null)
        {
            groupManager.initGroup(listJoinGroup);
        }
    }

    /**
     * Only adds a severe log entry after the base class handling.
     */
    @Override
    protected void onRetryMaxCount()
    {
        super.onRetryMaxCount();
        FLogger.get(AppLogger.class).severe(AppGroupHandler.class.getSimpleName() + " onRetryMaxCount");
    }
}
