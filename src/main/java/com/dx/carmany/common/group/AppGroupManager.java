/*
 * Process-wide singleton that owns the group-list handler and coordinates per-group join and quit
 * operations. Each groupId has at most one JoinGroupHandler and at most one QuitGroupHandler in
 * the concurrent maps. A handler is added before it starts and removed once it reports it is no
 * longer running. Starting a join cancels a pending quit for the same group and starting a quit
 * cancels a pending join. A successful join is recorded in mMapJoinGroup and broadcast to every
 * registered JoinGroupCallback. A successful quit removes that record and deletes the local group
 * conversation.
 */
package com.dx.carmany.common.group;

import android.text.TextUtils;

import com.dx.carmany.module.log.AppLogger;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.log.FLogger;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppGroupManager
{
    /**
     * Created lazily inside the class-locked getInstance, so concurrent first calls share one
     * instance.
     */
    private static AppGroupManager sInstance;

    public static synchronized AppGroupManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AppGroupManager();
        }
        return sInstance;
    }

    /**
     * im群组handler
     */
    private final AppGroupHandler mGroupHandler = new AppGroupHandler();
    /**
     * 加入群组Handler
     */
    private final Map<String, JoinGroupHandler> mMapJoinGroupHandler = new ConcurrentHashMap<>();
    /**
     * 退出群组的handler
     */
    private final Map<String, QuitGroupHandler> mMapQuitGroupHandler = new ConcurrentHashMap<>();

    /**
     * 加入过的群组
     */
    private final Map<String, String> mMapJoinGroup = new ConcurrentHashMap<>();
    /**
     * 加入群组回调
     */
    private final Collection<JoinGroupCallback> mListJoinGroupCallback = new CopyOnWriteArraySet<>();

    /**
     * 加入群组回调
     */
    public interface JoinGroupCallback
    {
        /**
         * 加入群成功
         *
         * @param groupId
         */
        void onJoinGroupSuccess(String groupId);

        /**
         * 加入群失败
         *
         * @param groupId
         * @param msg
         */
        void onJoinGroupError(String groupId, String msg);
    }

    private AppGroupManager()
    {
    }

    public AppGroupHandler getGroupHandler()
    {
        return mGroupHandler;
    }

    /**
     * 添加加入群组回调
     */
    public void addJoinGroupCallback(JoinGroupCallback callback)
    {
        // Null is ignored; the set backing the callbacks drops duplicates, so adding the same
        // callback twice notifies it once.
        if (callback != null)
        {
            mListJoinGroupCallback.add(callback);
        }
    }

    /**
     * 移除加入群组回调
     *
     * @param callback
     */
    public void removeJoinGroupCallback(JoinGroupCallback callback)
    {
        if (callback != null)
        {
            mListJoinGroupCallback.remove(callback);
        }
    }

    /**
     * True only after a join succeeded and no quit has succeeded since; a join still running gives
     * false.
     */
    public boolean hasJoinGroup(String groupId)
    {
        return mMapJoinGroup.containsKey(groupId);
    }

    /**
     * 加入群组
     *
     * @param groupId
     * @param maxRetryCount
     */
    public synchronized void joinGroup(final String groupId, int maxRetryCount)
    {
        if (TextUtils.isEmpty(groupId))
            return;
        // A second join for a group whose join is still running is ignored, even with a different
        // maxRetryCount. A group already recorded as joined is not checked, so it gets a fresh
        // join.
        if (mMapJoinGroupHandler.containsKey(groupId))
            return;

        // A pending quit for the same group is cancelled first, so the two operations do not run
        // against each other.
        cancelQuitGroup(groupId);

        // False means the group is joined without requesting history messages.
        final JoinGroupHandler handler = new JoinGroupHandler(groupId, false, maxRetryCount)
        {
            @Override
            protected void onStateChanged(boolean isRunning)
            {
                super.onStateChanged(isRunning);
                if (!isRunning)
                {
                    // Removing the entry when the handler stops frees the slot so a later
                    // joinGroup for this id can start again.
                    mMapJoinGroupHandler.remove(getGroupId());
                }
            }

            @Override
            protected void onJoinGroupSuccess()
            {
                final String groupId = getGroupId();
                // The map is used as a set: key and value are both the group id.
                mMapJoinGroup.put(groupId, groupId);
                FLogger.get(AppLogger.class).info("onJoinGroupSuccess group:" + getGroupId()
                        + " joinSize:" + mMapJoinGroup.size() + " joinHandlerSize:" + mMapJoinGroupHandler.size());

                // Callbacks are notified after the map is updated, so hasJoinGroup already returns
                // true inside them.
                for (JoinGroupCallback item : mListJoinGroupCallback)
                {
                    item.onJoinGroupSuccess(groupId);
                }
            }

            @Override
            protected void onJoinGroupError(String msg)
            {
                FLogger.get(AppLogger.class).info("onJoinGroupError group:" + getGroupId() + " msg:" + msg);
                final String groupId = getGroupId();
                for (JoinGroupCallback item : mListJoinGroupCallback)
                {
                    item.onJoinGroupError(groupId, msg);
                }
            }
        };
        // Stored before start, so a stop reported during start still finds and removes the entry.
        mMapJoinGroupHandler.put(groupId, handler);
        handler.start();
    }

    /**
     * 根据groupId取消加入群组
     *
     * @param groupId
     */
    private synchronized void cancelJoinGroup(String groupId)
    {
        if (TextUtils.isEmpty(groupId))
            return;

        final JoinGroupHandler handler = mMapJoinGroupHandler.get(groupId);
        if (handler == null)
            return;

        // Only cancels; removing the map entry is left to the handler's own onStateChanged.
        handler.cancel();
    }

    /**
     * 退出群组
     *
     * @param groupId 分组id
     * @param maxRetryCount
     */
    public synchronized void quitGroup(final String groupId, int maxRetryCount)
    {
        if (TextUtils.isEmpty(groupId))
            return;
        if (mMapQuitGroupHandler.containsKey(groupId))
            return;

        // Mirror of joinGroup: a running join for this group is cancelled before the quit starts.
        cancelJoinGroup(groupId);
        final QuitGroupHandler handler = new QuitGroupHandler(groupId, maxRetryCount)
        {
            @Override
            protected void onStateChanged(boolean isRunning)
            {
                super.onStateChanged(isRunning);
                if (!isRunning)
                {
                    mMapQuitGroupHandler.remove(getGroupId());
                }
            }

            @Override
            protected void onQuitGroupSuccess()
            {
                // Forgetting the group first makes hasJoinGroup return false before the
                // conversation is deleted.
                mMapJoinGroup.remove(getGroupId());

                // 删除会话
                IMManager.getInstance().removeConversation(getGroupId(), IMConversationType.group);

                FLogger.get(AppLogger.class).info("onQuitGroupSuccess group:" + getGroupId()
                        + " joinSize:" + mMapJoinGroup.size() + " quitHandlerSize:" + mMapQuitGroupHandler.size());
            }

            @Override
            protected void onQuitGroupError(String msg)
            {
                // Quit failures are only logged; no callback is notified and the group stays
                // recorded as joined.
                FLogger.get(AppLogger.class).info("onQuitGroupError group:" + getGroupId() + " msg:" + msg);
            }
        };
        mMapQuitGroupHandler.put(groupId, handler);
        handler.start();
    }

    /**
     * 根据groupId取消退出群组
     *
     * @param groupId 分组id
     */
    private synchronized void cancelQuitGroup(String groupId)
    {
        if (TextUtils.isEmpty(groupId))
            return;

        final QuitGroupHandler handler = mMapQuitGroupHandler.get(groupId);
        if (handler == null)
            return;

        handler.cancel();
    }
}
