/*
 * Keeps one process-wide XMPP client over TCP. It lazily builds the connection and its ping, chat
 * and group helpers from the login info and configuration supplied by SmackStreamHandler.DEFAULT,
 * logs in through a retrying handler, and tears everything down on disconnect. After a successful
 * login, the connection handler starts a second retrying handler that fetches and deletes offline
 * messages and only then announces available presence. Connection listener events feed
 * setConnectionState, which starts connecting again whenever the state drops to None while a
 * connection object still exists, and posts each change to registered callbacks on the UI thread.
 * Incoming one-to-one messages are fanned out to registered callbacks.
 */
package com.dx.carmany.module.smack.core;

import android.text.TextUtils;

import com.dx.carmany.module.log.SmackLogger;
import com.dx.carmany.module.smack.stream.SmackStreamHandler;
import com.sd.lib.log.FLogger;
import com.sd.lib.retry.FRetryHandler;
import com.sd.lib.task.FTask;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;

/**
 * 消息类
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class SmackManager {
    private static SmackManager sInstance;

    // Null until getConnection builds it, and null again after disconnect. setConnectionState
    // reads it to tell a close from the server or network, which triggers a reconnect, from a
    // deliberate disconnect, which does not.
    private XMPPTCPConnection mConnection;

    // Captured together with the connection; chatWith joins it with a username to form the peer
    // address.
    private String mXmppDomain;

    private PingManager mPingManager;
    private ChatManager mChatManager;
    private SmackGroupManager mGroupManager;

    // Volatile so getConnectionState can read it without the lock; it is written only in
    // setConnectionState.
    private volatile ConnectionState mConnectionState = ConnectionState.None;

    // Copy-on-write sets let callbacks be added or removed while a notification loop is iterating,
    // and adding the same callback twice keeps one entry.
    private final Collection<ConnectionStateCallback> mListConnectionStateCallback = new CopyOnWriteArraySet<>();
    private final Collection<IncomingChatMessageCallback> mListIncomingChatMessageCallback = new CopyOnWriteArraySet<>();

    private final IMConnectionHandler mConnectionHandler = new IMConnectionHandler();
    private final IMOfflineMessageHandler mOfflineMessageHandler = new IMOfflineMessageHandler();

    private final PingFailedListener mPingFailedListener = new PingFailedListener() {
        @Override
        public void pingFailed() {

        }
    };

    // Forwards each one-to-one message the chat manager receives to the registered callbacks.
    private final IncomingChatMessageListener mIncomingChatMessageListener = new IncomingChatMessageListener() {
        @Override
        public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
            notifyIncomingChatMessageCallback(message);
        }
    };

    // Only logs outgoing messages; it changes no state.
    private final OutgoingChatMessageListener mOutgoingChatMessageListener = new OutgoingChatMessageListener() {
        @Override
        public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {
            final Message.Type type = message.getType();
            final String body = message.getBody();
            FLogger.get(SmackLogger.class).info("-----newOutgoingMessage" + " to:" + to.toString() + " type:" + type + " body:" + body);
        }
    };

    private final ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {
            FLogger.get(SmackLogger.class).info("ConnectionListener connected");
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            FLogger.get(SmackLogger.class).info("ConnectionListener authenticated resumed:" + resumed);
            synchronized (SmackManager.this) {
                // A connection that disconnect dropped while it logged in leaves the state alone.
                if (connection != mConnection) return;
                setConnectionState(ConnectionState.Connected);
            }
        }

        @Override
        public void connectionClosed() {
            FLogger.get(SmackLogger.class).info("ConnectionListener connectionClosed");
            // Both close paths set None, and setConnectionState then reconnects as long as
            // mConnection is still set. disconnect removes this listener before closing, so its
            // own close never arrives here.
            setConnectionState(ConnectionState.None);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            FLogger.get(SmackLogger.class).severe("ConnectionListener connectionClosedOnError:" + e);
            setConnectionState(ConnectionState.None);
        }
    };

    // Creates the single instance on first use and checks again under the class lock, so two
    // racing first callers still end up with one instance.
    public static SmackManager getInstance() {
        if (sInstance == null) {
            synchronized (SmackManager.class) {
                if (sInstance == null) {
                    sInstance = new SmackManager();
                }
            }
        }
        return sInstance;
    }

    // These are static Smack defaults, so they apply to every XMPPTCPConnection built afterwards,
    // including the one getConnection creates.
    private SmackManager() {
        // 关闭stream管理
        XMPPTCPConnection.setUseStreamManagementDefault(false);
        XMPPTCPConnection.setUseStreamManagementResumptionDefault(false);
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    // A null callback is ignored.
    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        if (callback != null) {
            mListConnectionStateCallback.add(callback);
        }
    }

    public void removeConnectionStateCallback(ConnectionStateCallback callback) {
        mListConnectionStateCallback.remove(callback);
    }

    public void addIncomingChatMessageCallback(IncomingChatMessageCallback callback) {
        if (callback != null) {
            mListIncomingChatMessageCallback.add(callback);
            FLogger.get(SmackLogger.class).info("addIncomingChatMessageCallback callback:" + callback + " size:" + mListIncomingChatMessageCallback.size());
        }
    }

    public void removeIncomingChatMessageCallback(IncomingChatMessageCallback callback) {
        mListIncomingChatMessageCallback.remove(callback);
    }

    /**
     * 单聊
     */
    public Chat getSingleChat(String username) {
        return chatWith(username);
    }

    /**
     * 获取群组管理类
     */
    public synchronized SmackGroupManager getGroupManager() {
        // Builds the connection and group manager if they are missing. With no login info,
        // getConnection disconnects instead, and this returns null.
        getConnection();
        return mGroupManager;
    }

    private Chat chatWith(String username) {
        if (mChatManager == null) {
            return null;
        }

        final EntityBareJid jid = SmackUtils.jidSingleChat(username, mXmppDomain);
        if (jid == null) {
            FLogger.get(SmackLogger.class).severe("chatWith:" + username + " error domain:" + mXmppDomain);
            return null;
        }

        FLogger.get(SmackLogger.class).info("chatWith:" + username);
        return mChatManager.chatWith(jid);
    }

    /* package */ synchronized void notifyIncomingChatMessageCallback(final Message message) {
        final Jid from = message.getFrom();
        final Message.Type type = message.getType();
        final String body = message.getBody();

        FLogger.get(SmackLogger.class).info("+++++newIncomingMessage" + " from:" + from + " type:" + type + " body:" + body);
        // Because the method is synchronized, callbacks run one after another on the delivering
        // thread while the manager lock is held, so a slow callback delays every other locked
        // call.
        for (IncomingChatMessageCallback item : mListIncomingChatMessageCallback) {
            item.newIncomingMessage(from, message);
        }
    }

    /**
     * 与服务器连接正常
     */
    public synchronized boolean isLogin() {
        // Both checks are needed because a socket can be open without being logged in.
        if (mConnection == null) return false;
        return mConnection.isConnected() && mConnection.isAuthenticated();
    }

    /**
     * 连接服务器
     */
    public synchronized void connect() {
        // If the client is already logged in there is nothing to do; otherwise start() leads into
        // IMConnectionHandler.onRetry.
        if (isLogin()) return;

        FLogger.get(SmackLogger.class).info("connect");
        mConnectionHandler.start();
    }

    /**
     * 断开与服务器连接
     */
    public synchronized void disconnect() {
        // There is nothing to tear down if no connection was built or if disconnect has already
        // run.
        if (mConnection == null) return;
        FLogger.get(SmackLogger.class).info("disconnect");

        // Stops both retry loops before the connection they work on goes away.
        mConnectionHandler.cancel();
        mOfflineMessageHandler.cancel();

        // 移除监听
        mConnection.removeConnectionListener(mConnectionListener);

        // 断开连接, off this lock: a login in progress holds the connection's lock and waits for this one
        final XMPPTCPConnection connection = mConnection;
        new FTask() {
            @Override
            protected void onRun() throws Exception {
                connection.disconnect();
            }
        }.submit();
        // Cleared before setConnectionState, so the switch to None counts as deliberate and does
        // not start a reconnect.
        mConnection = null;

        setConnectionState(ConnectionState.None);

        // Helpers obtained for the old connection are detached and dropped; getConnection makes
        // new ones along with the next connection.
        if (mPingManager != null) {
            mPingManager.unregisterPingFailedListener(mPingFailedListener);
            mPingManager = null;
        }

        if (mChatManager != null) {
            mChatManager.removeIncomingListener(mIncomingChatMessageListener);
            mChatManager.removeOutgoingListener(mOutgoingChatMessageListener);
            mChatManager = null;
        }

        if (mGroupManager != null) {
            mGroupManager.destroy();
            mGroupManager = null;
        }

        mXmppDomain = null;
    }

    // Builds the connection and its helpers on first use after a disconnect, and returns that same
    // object until disconnect clears it. No login info is treated as logged out: it disconnects
    // and returns null. A null builder or an empty domain throws RuntimeException.
    private synchronized XMPPTCPConnection getConnection() {
        final SmackStreamHandler.LoginInfo loginInfo = SmackStreamHandler.DEFAULT.getLoginInfo();
        if (loginInfo == null) {
            disconnect();
            return null;
        }

        if (mConnection == null) {
            final XMPPTCPConnectionConfiguration.Builder builder = SmackStreamHandler.DEFAULT.provideConfiguration();
            if (builder == null) throw new RuntimeException("configuration builder for xmpp is null");

            final String xmppDomain = SmackStreamHandler.DEFAULT.getXmppDomain();
            if (TextUtils.isEmpty(xmppDomain)) throw new RuntimeException("xmpp domain is empty");

            builder.setUsernameAndPassword(loginInfo.username, loginInfo.password);
            // Initial presence is held back; IMOfflineMessageHandler sends available presence once
            // offline messages have been handled.
            builder.setSendPresence(false);

            // 服务器IP域名
            mXmppDomain = xmppDomain;

            // 创建连接
            mConnection = new XMPPTCPConnection(builder.build());
            // Must be registered before any connect so that the authenticated and close events
            // reach setConnectionState.
            mConnection.addConnectionListener(mConnectionListener);

            // 心跳
            mPingManager = PingManager.getInstanceFor(mConnection);
            mPingManager.registerPingFailedListener(mPingFailedListener);

            // 添加消息监听
            mChatManager = ChatManager.getInstanceFor(mConnection);
            mChatManager.addIncomingListener(mIncomingChatMessageListener);
            mChatManager.addOutgoingListener(mOutgoingChatMessageListener);

            // 群组管理
            mGroupManager = new SmackGroupManager(mConnection);
        }

        return mConnection;
    }

    // A repeated state is ignored, so callbacks fire only on a real change. For example,
    // Connecting set again on a second attempt notifies nobody.
    private synchronized void setConnectionState(final ConnectionState state) {
        if (state == null) throw new NullPointerException("state is null");
        if (mConnectionState != state) {
            mConnectionState = state;
            FLogger.get(SmackLogger.class).info("setConnectionState:" + state);

            // None while mConnection is still set means the link was closed from the server or
            // network side, so connecting starts again. disconnect clears mConnection first to
            // skip this branch.
            if (state == ConnectionState.None) {
                if (mConnection != null) {
                    FLogger.get(SmackLogger.class).info("reconnect");
                    connect();
                }
            }

            // Callbacks always run on the UI thread, whatever thread changed the state, so they
            // may run after later changes have already happened.
            FTask.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionStateCallback item : mListConnectionStateCallback) {
                        item.onConnectionStateChanged(state);
                    }
                }
            });
        }
    }

    /**
     * 连接状态改变回调
     */
    public interface ConnectionStateCallback {
        void onConnectionStateChanged(ConnectionState state);
    }

    /**
     * 接收消息回调
     */
    public interface IncomingChatMessageCallback {
        void newIncomingMessage(Jid from, Message message);
    }

    public enum ConnectionState {
        None,
        Connecting,
        Connected,
    }

    /**
     * 连接处理
     */
    private final class IMConnectionHandler extends FRetryHandler {
        private String mErrorMsg;
        private FTask mTask;

        public IMConnectionHandler() {
            // Passes a fixed 10 * 1000 setting to FRetryHandler.
            super(10 * 1000);
        }

        @Override
        protected void onStateChanged(boolean started) {
            super.onStateChanged(started);
            if (started) {
                FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " start:" + this);
            } else {
                FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " stop:" + this);
            }
        }

        @Override
        protected void cancelLoadSession() {
            super.cancelLoadSession();
            FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " cancelLoadSession:" + this);
            // Cancels an attempt that is still connecting or logging in.
            if (mTask != null) {
                mTask.cancel(true);
                mTask = null;
            }
        }

        @Override
        protected void onRetry(final LoadSession session) {
            FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " onRetry count:" + getRetryCount());
            final XMPPTCPConnection connection = getConnection();

            // A null connection means no login info was available; getConnection has already
            // disconnected, so the loop stops.
            if (connection == null) {
                FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " onRetry cancelled connection is null");
                cancel();
                return;
            }

            // If an earlier attempt already finished the login, the loop stops instead of logging
            // in again.
            if (connection.isConnected() && connection.isAuthenticated()) {
                FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " onRetry cancelled connection isConnected and isAuthenticated");
                cancel();
                return;
            }

            // Marks the session busy until the task reports finish or error.
            session.onLoading();

            mTask = new FTask() {
                @Override
                protected void onRun() throws Exception {
                    FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " task onRun");
                    // Connecting is set on the task thread at each attempt; Connected comes later
                    // from the authenticated listener event.
                    setConnectionState(ConnectionState.Connecting);

                    // Each step is skipped once it is done, so a retry after a failed login reuses
                    // the open socket instead of connecting again.
                    if (!connection.isConnected()) {
                        FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " task onRun connect start");
                        connection.connect();
                        FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " task onRun connect success");
                    }

                    if (!connection.isAuthenticated()) {
                        FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " task onRun login start");
                        connection.login();
                        FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " task onRun login success");
                    }

                    // Offline handling starts only after a full login. An exception from connect
                    // or login skips this and goes to onError.
                    session.onLoadFinish();
                    mOfflineMessageHandler.start();
                }

                @Override
                protected void onError(Exception e) {
                    FLogger.get(SmackLogger.class).severe(IMConnectionHandler.class.getSimpleName() + " task onError:" + e);
                    mErrorMsg = e.toString();
                    // Reports the failed attempt to the retry session instead of rethrowing.
                    session.onLoadError();
                }

                @Override
                protected void onCancel() {
                    super.onCancel();
                    FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " task onCancel");
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    // Clearing the field tells cancelLoadSession that no attempt is running.
                    mTask = null;
                    FLogger.get(SmackLogger.class).info(IMConnectionHandler.class.getSimpleName() + " task onFinish");
                }
            }.submit();
        }

        @Override
        protected void onRetryMaxCount() {
            super.onRetryMaxCount();
            FLogger.get(SmackLogger.class).severe(IMConnectionHandler.class.getSimpleName() + " onRetryMaxCount");
        }
    }

    /**
     * 离线消息处理
     */
    private final class IMOfflineMessageHandler extends FRetryHandler {
        private String mErrorMsg;
        private FTask mTask;

        public IMOfflineMessageHandler() {
            super(10 * 1000);
        }

        @Override
        protected void onStateChanged(boolean started) {
            super.onStateChanged(started);
            if (started) {
                FLogger.get(SmackLogger.class).info(IMOfflineMessageHandler.class.getSimpleName() + " start:" + this);
            } else {
                FLogger.get(SmackLogger.class).info(IMOfflineMessageHandler.class.getSimpleName() + " stop:" + this);
            }
        }

        @Override
        protected void cancelLoadSession() {
            super.cancelLoadSession();
            FLogger.get(SmackLogger.class).info(IMOfflineMessageHandler.class.getSimpleName() + " cancelLoadSession:" + this);
            // Cancels a fetch or delete that is still in flight.
            if (mTask != null) {
                mTask.cancel(true);
                mTask = null;
            }
        }

        @Override
        protected void onRetry(final LoadSession session) {
            FLogger.get(SmackLogger.class).info(IMOfflineMessageHandler.class.getSimpleName() + " onRetry count:" + getRetryCount());
            // Takes the current connection. If the login info has gone, getConnection disconnects
            // and this loop stops.
            final XMPPTCPConnection connection = getConnection();
            if (connection == null) {
                FLogger.get(SmackLogger.class).severe(IMOfflineMessageHandler.class.getSimpleName() + "onRetry cancelled connection is null");
                cancel();
                return;
            }

            // A new OfflineMessageManager is created for each attempt and bound to this
            // connection.
            final OfflineMessageManager offlineMessageManager = new OfflineMessageManager(connection);

            session.onLoading();

            mTask = new FTask() {
                @Override
                protected void onRun() throws Exception {
                    FLogger.get(SmackLogger.class).info(IMOfflineMessageHandler.class.getSimpleName() + " task onRun");
                    final List<Message> list = offlineMessageManager.getMessages();
                    // A null result and an empty result both count as 0, so deletion is skipped
                    // when nothing is stored.
                    final int size = list == null || list.isEmpty() ? 0 : list.size();
                    FLogger.get(SmackLogger.class).info(IMOfflineMessageHandler.class.getSimpleName() + " offline message size:" + size);

                    if (size > 0) {
                        offlineMessageManager.deleteMessages();
                        FLogger.get(SmackLogger.class).info(IMOfflineMessageHandler.class.getSimpleName() + " offline message deleted");
                    }

                    // Sent last, after offline messages are dealt with, because getConnection
                    // turned off automatic initial presence; it is sent with priority 1.
                    final Presence presence = new Presence(Presence.Type.available);
                    presence.setPriority(1);
                    connection.sendStanza(presence);
                    FLogger.get(SmackLogger.class).info(IMOfflineMessageHandler.class.getSimpleName() + " send Presence.Type.available");
                    session.onLoadFinish();
                }

                @Override
                protected void onError(Exception e) {
                    FLogger.get(SmackLogger.class).severe(IMOfflineMessageHandler.class.getSimpleName() + " task onError:" + e);
                    mErrorMsg = e.toString();
                    session.onLoadError();
                }

                @Override
                protected void onCancel() {
                    super.onCancel();
                    FLogger.get(SmackLogger.class).severe(IMOfflineMessageHandler.class.getSimpleName() + " task onCancel");
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    mTask = null;
                    FLogger.get(SmackLogger.class).info(IMOfflineMessageHandler.class.getSimpleName() + " task onFinish");
                }
            }.submit();
        }

        @Override
        protected void onRetryMaxCount() {
            super.onRetryMaxCount();
            FLogger.get(SmackLogger.class).severe(IMOfflineMessageHandler.class.getSimpleName() + " onRetryMaxCount");
        }
    }
}
