/*
 * Keeps the XMPP connection joined to a configured set of multi-user chat rooms and passes their
 * messages to SmackManager. initGroup replaces the room list, and checkGroup then starts or
 * cancels CheckJoinGroupHandler. Each attempt of that handler runs an FTask that joins every room
 * with history since Group.getHistoryDate. The attempt ends as an error while any room is still
 * not joined. A fresh, non-resumed login calls checkGroup again. mListGroup is shared by caller
 * threads and the task thread, and it is a copy-on-write set so the task can iterate it while
 * initGroup replaces it.
 */
package com.dx.carmany.module.smack.core;

import android.text.format.DateUtils;

import com.dx.carmany.module.log.SmackLogger;
import com.sd.lib.context.FContext;
import com.sd.lib.log.FLogger;
import com.sd.lib.retry.FNetRetryHandler;
import com.sd.lib.retry.FRetryHandler;
import com.sd.lib.task.FTask;
import com.sd.lib.utils.FDateUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.parts.Resourcepart;

public class SmackGroupManager
{
    private final XMPPTCPConnection mConnection;
    private final MultiUserChatManager mMultiUserChatManager;

    /**
     * Group equality is by groupId, so if a list holds two groups with the same id, addAll keeps
     * only the first.
     */
    private final Collection<Group> mListGroup = new CopyOnWriteArraySet<>();
    /**
     * Rooms the task joined, keyed by groupId; quitGroup removes the entry.
     */
    private final Map<String, Group> mMapJoinGroup = new ConcurrentHashMap<>();

    private final String mXmppDomain;
    private final CheckJoinGroupHandler mCheckJoinGroupHandler = new CheckJoinGroupHandler();

    /**
     * Every room joined here gets this one listener, which forwards each room message to
     * SmackManager.
     */
    private final MessageListener mMessageListener = new MessageListener()
    {
        @Override
        public void processMessage(Message message)
        {
            SmackManager.getInstance().notifyIncomingChatMessageCallback(message);
        }
    };

    private final AbstractConnectionListener mConnectionListener = new AbstractConnectionListener()
    {
        @Override
        public void authenticated(XMPPConnection connection, boolean resumed)
        {
            // A resumed stream keeps its session, so only a fresh authentication runs checkGroup
            // to rejoin the rooms.
            if (resumed)
                return;

            checkGroup();
        }
    };

    SmackGroupManager(XMPPTCPConnection connection)
    {
        mConnection = connection;
        // Captured once; getGroupChat combines it with each groupId to build the room JID.
        mXmppDomain = mConnection.getXMPPServiceDomain().toString();
        mMultiUserChatManager = MultiUserChatManager.getInstanceFor(mConnection);

        mConnection.addConnectionListener(mConnectionListener);
    }

    /**
     * A room to join. nickname becomes the room resource, and lastMessageTime is in milliseconds,
     * with zero or less meaning no known message.
     */
    public static class Group
    {
        public final String groupId;
        public final String groupName;
        public final String nickname;
        public final long lastMessageTime;

        public Group(String groupId, String groupName, String nickname, long lastMessageTime)
        {
            this.groupId = groupId;
            this.groupName = groupName;
            this.nickname = nickname;
            this.lastMessageTime = lastMessageTime;
        }

        /**
         * Chooses where requested history starts. lastMessageTime 0 gives now minus one day. A
         * message 10 days old gives now minus 7 days. A message 2 hours old gives now minus that
         * 2-hour offset, which is about the message time itself.
         */
        public Date getHistoryDate()
        {
            if (lastMessageTime <= 0)
            {
                // 如果没有最后一条消息时间，加入前一天的历史记录
                long time = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
                return new Date(time);
            }

            long offset = System.currentTimeMillis() - lastMessageTime;
            if (offset > DateUtils.WEEK_IN_MILLIS)
            {
                // 如果距离最后一天消息时间大于一周，加入一周的历史记录
                long time = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS;
                return new Date(time);
            } else
            {
                // 如果距离最后一天消息时间小于一周，加入距离最后一条消息时间的历史记录
                long time = System.currentTimeMillis() - offset;
                return new Date(time);
            }
        }

        /**
         * Hash and equality use only groupId, so groupId must be non-null, and groups that differ
         * only in name, nickname or time count as one.
         */
        @Override
        public int hashCode()
        {
            return groupId.hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
                return true;
            if (obj == null)
                return false;
            if (obj.getClass() != this.getClass())
                return false;

            Group other = (Group) obj;
            return this.groupId.equals(other.groupId);
        }

        @Override
        public String toString()
        {
            return groupId;
        }
    }

    /**
     * Replaces the whole room list, then checkGroup starts or stops joining; an empty list cancels
     * the handler.
     */
    public synchronized void initGroup(List<Group> list)
    {
        mListGroup.clear();
        mListGroup.addAll(list);
        checkGroup();
    }

    /**
     * Runs from initGroup and after each fresh login; the handler runs only while at least one
     * room is configured.
     */
    private synchronized void checkGroup()
    {
        FLogger.get(SmackLogger.class).info("checkGroup list:" + mListGroup);

        if (mListGroup.isEmpty())
        {
            mCheckJoinGroupHandler.cancel();
        } else
        {
            mCheckJoinGroupHandler.start();
        }
    }

    /**
     * Returns null when SmackUtils cannot build a room JID from groupId and the domain; otherwise
     * returns the manager's MultiUserChat for that JID.
     */
    public MultiUserChat getGroupChat(String groupId)
    {
        final EntityBareJid entityBareJid = SmackUtils.jidGroupChat(groupId, mXmppDomain);
        if (entityBareJid == null)
        {
            FLogger.get(SmackLogger.class).severe("chatWithGroup:" + groupId + " error domain:" + mXmppDomain);
            return null;
        } else
        {
            return mMultiUserChatManager.getMultiUserChat(entityBareJid);
        }
    }

    /**
     * Asks for at most historyCount past messages, so 20 requests up to 20, and zero or less
     * requests none. Returns false when no JID can be built, and true when already joined or once
     * join returns. Join failures come out as exceptions.
     */
    public boolean joinGroupHistoryCount(Group group, int historyCount) throws Exception
    {
        final MultiUserChat groupChat = getGroupChat(group.groupId);
        if (groupChat == null)
            return false;

        if (groupChat.isJoined())
            return true;

        // 加入前先执行退出
        groupChat.leave();

        final MucEnterConfiguration.Builder builder = groupChat.getEnterConfigurationBuilder(Resourcepart.from(group.nickname));
        if (historyCount > 0)
            builder.requestMaxStanzasHistory(historyCount);
        else
            builder.requestNoHistory();

        final MucEnterConfiguration configuration = builder.build();
        // The listener is added before join so that history arriving during the join already
        // reaches it.
        groupChat.addMessageListener(mMessageListener);
        groupChat.join(configuration);

        return true;
    }

    /**
     * Same flow as joinGroupHistoryCount, but requests the history sent since date; the join task
     * passes Group.getHistoryDate here.
     */
    public boolean joinGroupHistoryFrom(Group group, Date date) throws Exception
    {
        final MultiUserChat groupChat = getGroupChat(group.groupId);
        if (groupChat == null)
            return false;

        if (groupChat.isJoined())
            return true;

        // 加入前先执行退出
        groupChat.leave();

        final MucEnterConfiguration.Builder builder = groupChat.getEnterConfigurationBuilder(Resourcepart.from(group.nickname));
        builder.requestHistorySince(date);

        final MucEnterConfiguration configuration = builder.build();
        groupChat.addMessageListener(mMessageListener);
        groupChat.join(configuration);

        return true;
    }

    /**
     * Returns false only when no JID can be built; a room that is not joined counts as already
     * quit and leaves mMapJoinGroup untouched.
     */
    public boolean quitGroup(String groupId) throws Exception
    {
        final MultiUserChat groupChat = getGroupChat(groupId);
        if (groupChat == null)
            return false;

        if (!groupChat.isJoined())
            return true;

        groupChat.leave();
        mMapJoinGroup.remove(groupId);
        return true;
    }

    /**
     * True as soon as one configured room is not joined; an empty list gives false.
     */
    private synchronized boolean shouldJoinGroup()
    {
        for (Group item : mListGroup)
        {
            MultiUserChat groupChat = getGroupChat(item.groupId);
            if (!groupChat.isJoined())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops any pending join attempt and stops reacting to logins; rooms already joined stay
     * joined.
     */
    public void destroy()
    {
        mCheckJoinGroupHandler.cancel();
        mConnection.removeConnectionListener(mConnectionListener);
    }

    /**
     * Each onRetry call runs one join pass in an FTask and ends the session as finished when every
     * room is joined, or as an error otherwise.
     */
    private final class CheckJoinGroupHandler extends FNetRetryHandler
    {
        /**
         * The current pass; cancelLoadSession cancels and clears it.
         */
        private FTask mTask;

        public CheckJoinGroupHandler()
        {
            super(FContext.get(), 100 * 1000);
        }

        @Override
        protected void onStateChanged(boolean netWorkState)
        {
            super.onStateChanged(netWorkState);
            FLogger.get(SmackLogger.class).info(CheckJoinGroupHandler.class.getSimpleName() + " onStateChanged:" + netWorkState);
        }

        @Override
        protected void cancelLoadSession()
        {
            super.cancelLoadSession();
            // Cancelling with true interrupts a pass in progress, so a cancel from checkGroup or
            // destroy also stops work already running.
            if (mTask != null)
            {
                mTask.cancel(true);
                mTask = null;
            }
            FLogger.get(SmackLogger.class).info(CheckJoinGroupHandler.class.getSimpleName() + " cancelLoadSession");
        }

        @Override
        protected void onRetry(final FRetryHandler.LoadSession session)
        {
            FLogger.get(SmackLogger.class).info(CheckJoinGroupHandler.class.getSimpleName() + " onRetry count:" + getRetryCount());

            // No room can be joined without a login, so the handler cancels itself instead of
            // trying; the next fresh login calls checkGroup, which starts it again.
            if (!SmackManager.getInstance().isLogin())
            {
                FLogger.get(SmackLogger.class).info(CheckJoinGroupHandler.class.getSimpleName() + " cancelled not login");
                cancel();
                return;
            }

            // Marked as loading before the task runs, and every path in the task ends it with
            // onLoadFinish or onLoadError.
            session.onLoading();
            mTask = new FTask()
            {
                @Override
                protected void onRun() throws Exception
                {
                    FLogger.get(SmackLogger.class).info(CheckJoinGroupHandler.class.getSimpleName() + " task onRun");
                    // Nothing left to join, for example when every room is already joined, so the
                    // pass finishes without calling join.
                    if (!shouldJoinGroup())
                    {
                        FLogger.get(SmackLogger.class).info(CheckJoinGroupHandler.class.getSimpleName() + " task cancelled");
                        session.onLoadFinish();
                        return;
                    }

                    // Every room goes to joinGroupHistoryFrom, including ones already joined,
                    // which return true at once and are recorded and logged as successes again.
                    for (Group item : mListGroup)
                    {
                        final Date historyDate = item.getHistoryDate();
                        final String historyDateStr = FDateUtil.mil2yyyyMMddHHmmss(historyDate.getTime());
                        final String lastMessageDateStr = item.lastMessageTime > 0 ? FDateUtil.mil2yyyyMMddHHmmss(item.lastMessageTime) : "";

                        // An exception here ends the loop, so rooms after it are not tried in this
                        // pass and onError ends the session as an error.
                        final boolean joinSuccess = joinGroupHistoryFrom(item, historyDate);
                        if (joinSuccess)
                        {
                            mMapJoinGroup.put(item.groupId, item);
                            FLogger.get(SmackLogger.class).info(CheckJoinGroupHandler.class.getSimpleName() + " joinGroup success"
                                    + " groupId:" + item.groupId
                                    + " groupName:" + item.groupName
                                    + " lastMessageTime:" + lastMessageDateStr + " " + item.lastMessageTime
                                    + " date:" + historyDateStr + " " + historyDate.getTime()
                            );
                        } else
                        {
                            FLogger.get(SmackLogger.class).severe(CheckJoinGroupHandler.class.getSimpleName() + " joinGroup error groupId:" + item.groupId + " groupName:" + item.groupName);
                        }
                    }

                    // 检查是否还有未加入的群
                    final boolean shouldJoinGroup = shouldJoinGroup();
                    FLogger.get(SmackLogger.class).info(CheckJoinGroupHandler.class.getSimpleName() + " task onRun after foreach shouldJoinGroup:" + shouldJoinGroup);

                    // Any room still not joined after the pass leaves the session in error; when
                    // all are joined, the session finishes.
                    if (shouldJoinGroup)
                        session.onLoadError();
                    else
                        session.onLoadFinish();
                }

                @Override
                protected void onError(Exception e)
                {
                    // Any exception from the pass, including one thrown by a join, is logged and
                    // ends the session as an error.
                    FLogger.get(SmackLogger.class).severe(CheckJoinGroupHandler.class.getSimpleName() + " task onError info:" + e);
                    session.onLoadError();
                }
            };
            mTask.submit();
        }
    }
}
