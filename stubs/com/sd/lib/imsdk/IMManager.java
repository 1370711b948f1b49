// Stand-in for com.sd.lib.imsdk (IM model library): the in-memory chat model. It keeps the login user, the
// conversations (loaded through the app's IMConversationHandler), the conversations being chatted in and the
// listeners; messages are stored by the app's IMMessageHandler and sent by its IMMessageSender. Listeners are called
// on the main thread.
package com.sd.lib.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sd.lib.imsdk.callback.IMCallback;
import com.sd.lib.imsdk.callback.IMChattingConversationEventCallback;
import com.sd.lib.imsdk.callback.IMHandleReceiveMessageCallback;
import com.sd.lib.imsdk.callback.IMIncomingCallback;
import com.sd.lib.imsdk.callback.IMLoginStateCallback;
import com.sd.lib.imsdk.callback.IMOtherExceptionCallback;
import com.sd.lib.imsdk.callback.IMSendCallback;
import com.sd.lib.imsdk.callback.IMValueCallback;
import com.sd.lib.imsdk.constant.IMCode;
import com.sd.lib.imsdk.exception.IMSDKException;
import com.sd.lib.imsdk.handler.IMConversationHandler;
import com.sd.lib.imsdk.model.IMConversationExt;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.imsdk.model.ReceiveMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMManager
{
    private static IMManager sInstance;

    private final IMHandlerHolder mHandlerHolder = new IMHandlerHolder();
    private final Object mLock = new Object();

    private volatile IMUser mLoginUser;
    private final Map<String, IMConversation> mMapConversation = new HashMap<>();
    private final List<IMConversation> mListChattingConversation = new ArrayList<>();
    /** Sender info last seen per sender id */
    private final Map<String, IMUser> mMapSender = new HashMap<>();

    private final List<IMIncomingCallback> mListIncomingCallback = new CopyOnWriteArrayList<>();
    private final List<IMLoginStateCallback> mListLoginStateCallback = new CopyOnWriteArrayList<>();
    private final List<IMOtherExceptionCallback> mListOtherExceptionCallback = new CopyOnWriteArrayList<>();
    private final List<IMChattingConversationEventCallback> mListChattingConversationEventCallback = new CopyOnWriteArrayList<>();

    private IMManager()
    {
    }

    public static synchronized IMManager getInstance()
    {
        if (sInstance == null)
            sInstance = new IMManager();
        return sInstance;
    }

    public IMHandlerHolder getHandlerHolder()
    {
        return mHandlerHolder;
    }

    public void registerMessageItem(Class<? extends IMMessageItem> clazz)
    {
        mHandlerHolder.getMessageItemSerializer().register(clazz);
    }

    //---------- login ----------

    public IMUser getLoginUser()
    {
        return mLoginUser;
    }

    public boolean isLogin()
    {
        return mLoginUser != null;
    }

    /**
     * Logs a user in (null logs out). Another user drops the conversations in memory; at login the messages an
     * earlier run left in a sending state are marked failed through the message handler.
     */
    public void setLoginUser(IMUser user)
    {
        if (user != null && TextUtils.isEmpty(user.getId()))
            throw new IllegalArgumentException("user id is empty");

        final IMUser old;
        synchronized (mLock)
        {
            old = mLoginUser;
            mLoginUser = user;
            if (old != null && user != null && old.getId().equals(user.getId()))
                return;

            mMapConversation.clear();
            mListChattingConversation.clear();
            mMapSender.clear();
        }

        if (old != null)
        {
            final String oldId = old.getId();
            runOnMain(new Runnable()
            {
                @Override
                public void run()
                {
                    for (IMLoginStateCallback item : mListLoginStateCallback)
                        item.onLogout(oldId);
                }
            });
        }

        if (user != null)
        {
            try
            {
                mHandlerHolder.messageHandler().checkInterruptedMessage();
            } catch (Exception e)
            {
                notifyOtherException(e);
            }

            final String newId = user.getId();
            runOnMain(new Runnable()
            {
                @Override
                public void run()
                {
                    for (IMLoginStateCallback item : mListLoginStateCallback)
                        item.onLogin(newId);
                }
            });
        }
    }

    //---------- conversations ----------

    /**
     * The conversation with a peer, loaded through the conversation handler the first time; null for an empty peer
     * or without a login user
     */
    public IMConversation getConversation(String peer, IMConversationType type)
    {
        if (TextUtils.isEmpty(peer) || type == null || mLoginUser == null)
            return null;

        synchronized (mLock)
        {
            final String key = conversationKey(peer, type);
            IMConversation conversation = mMapConversation.get(key);
            if (conversation != null)
                return conversation;

            final IMConversation.Accessor accessor = IMConversation.newAccessor();
            accessor.setPeer(peer);
            accessor.setType(type);
            conversation = accessor.getConversation();
            try
            {
                loadConversation(conversation);
            } catch (Exception e)
            {
                notifyOtherException(e);
            }
            mMapConversation.put(key, conversation);
            return conversation;
        }
    }

    /**
     * The stored conversations that have messages, newest first (after loadAllConversation)
     */
    public List<IMConversation> getAllConversation()
    {
        final List<IMConversation> list = new ArrayList<>();
        synchronized (mLock)
        {
            for (IMConversation item : mMapConversation.values())
            {
                if (item.getConfig().saveLocal && item.getLastTimestamp() > 0)
                    list.add(item);
            }
        }
        Collections.sort(list, new Comparator<IMConversation>()
        {
            @Override
            public int compare(IMConversation o1, IMConversation o2)
            {
                return Long.compare(o2.getLastTimestamp(), o1.getLastTimestamp());
            }
        });
        return list;
    }

    /**
     * Loads all stored conversations of the login user into memory
     */
    public void loadAllConversation()
    {
        if (mLoginUser == null)
            return;

        final List<IMConversation> list;
        try
        {
            list = mHandlerHolder.conversationHandler().getAllConversation();
        } catch (Exception e)
        {
            notifyOtherException(e);
            return;
        }
        if (list == null)
            return;

        synchronized (mLock)
        {
            for (IMConversation item : list)
            {
                if (TextUtils.isEmpty(item.getPeer()) || item.getType() == null)
                    continue;

                final String key = conversationKey(item.getPeer(), item.getType());
                final IMConversation old = mMapConversation.get(key);
                if (old == null)
                    mMapConversation.put(key, item);
                else
                    old.copyFrom(item);
            }
        }
    }

    /**
     * Removes a conversation and its stored messages
     */
    public void removeConversation(String peer, IMConversationType type)
    {
        if (TextUtils.isEmpty(peer) || type == null)
            return;

        IMConversation conversation;
        synchronized (mLock)
        {
            conversation = mMapConversation.remove(conversationKey(peer, type));
        }
        if (conversation == null)
        {
            final IMConversation.Accessor accessor = IMConversation.newAccessor();
            accessor.setPeer(peer);
            accessor.setType(type);
            conversation = accessor.getConversation();
        }

        try
        {
            mHandlerHolder.conversationHandler().removeConversation(conversation);
        } catch (Exception e)
        {
            notifyOtherException(e);
        }
    }

    void updateConversationExt(IMConversation conversation)
    {
        if (!conversation.getConfig().saveLocal)
            return;
        try
        {
            mHandlerHolder.conversationHandler().updateConversationExt(conversation);
        } catch (Exception e)
        {
            notifyOtherException(e);
        }
    }

    void setConversationRead(IMConversation conversation)
    {
        conversation.setUnreadCount(0);
        final IMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null)
            lastMessage.setRead(true);

        if (!conversation.getConfig().saveMessage)
            return;
        try
        {
            mHandlerHolder.conversationHandler().setMessageRead(conversation);
        } catch (Exception e)
        {
            notifyOtherException(e);
        }
    }

    void loadMessageBefore(IMConversation conversation, int count, IMMessage message, final IMValueCallback<List<IMMessage>> callback)
    {
        try
        {
            mHandlerHolder.conversationHandler().loadMessageBefore(conversation, count, message, new IMValueCallback<List<IMMessage>>()
            {
                @Override
                public void onSuccess(final List<IMMessage> value)
                {
                    runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onSuccess(value);
                        }
                    });
                }

                @Override
                public void onError(final int code, final String desc)
                {
                    runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError(code, desc);
                        }
                    });
                }
            });
        } catch (final Exception e)
        {
            notifyOtherException(e);
            runOnMain(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onError(IMCode.ERROR_OTHER, String.valueOf(e));
                }
            });
        }
    }

    void deleteAllMessage(final IMConversation conversation, final IMCallback callback)
    {
        try
        {
            mHandlerHolder.conversationHandler().deleteConversationMessage(conversation, new IMCallback()
            {
                @Override
                public void onSuccess()
                {
                    conversation.setLastMessage(null);
                    conversation.setUnreadCount(0);
                    runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onSuccess();
                        }
                    });
                }

                @Override
                public void onError(final int code, final String desc)
                {
                    runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError(code, desc);
                        }
                    });
                }
            });
        } catch (final Exception e)
        {
            notifyOtherException(e);
            runOnMain(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onError(IMCode.ERROR_OTHER, String.valueOf(e));
                }
            });
        }
    }

    //---------- chatting conversations ----------

    /**
     * Marks a conversation as open on screen: its received messages count as read
     */
    public void addChattingConversation(IMConversation conversation)
    {
        if (conversation == null)
            return;
        synchronized (mLock)
        {
            mListChattingConversation.add(conversation);
        }
    }

    public void removeChattingConversation(IMConversation conversation)
    {
        if (conversation == null)
            return;
        synchronized (mLock)
        {
            mListChattingConversation.remove(conversation);
        }
    }

    private boolean isChatting(IMConversation conversation)
    {
        synchronized (mLock)
        {
            return mListChattingConversation.contains(conversation);
        }
    }

    /**
     * A message shown on screen: if it is an unread message of a chatting conversation, the conversation is read
     */
    public void processChattingConversationMessage(IMMessage message)
    {
        if (message == null || message.isRead() || message.isSelf())
            return;

        IMConversation conversation = null;
        synchronized (mLock)
        {
            for (IMConversation item : mListChattingConversation)
            {
                if (item.getType() == message.getConversationType() && Objects.equals(item.getPeer(), message.getPeer()))
                {
                    conversation = item;
                    break;
                }
            }
        }
        if (conversation == null)
            return;

        message.setRead(true);
        setConversationRead(conversation);
    }

    //---------- messages ----------

    IMMessage sendMessage(IMConversation conversation, IMMessageItem item, IMSendCallback callback)
    {
        final IMUser loginUser = mLoginUser;

        final IMMessage.Accessor accessor = IMMessage.newAccessor();
        accessor.setId(UUID.randomUUID().toString());
        accessor.setPeer(conversation.getPeer());
        accessor.setConversationType(conversation.getType());
        accessor.setItem(item);
        accessor.setSender(loginUser == null ? null : copyUser(loginUser));
        accessor.setTimestamp(System.currentTimeMillis());
        accessor.setSelf(true);
        accessor.setRead(true);
        accessor.setState(IMMessageState.none);
        final IMMessage message = accessor.getMessage();

        final IMSendTask task = new IMSendTask(conversation, message, callback);
        if (loginUser == null)
        {
            task.notLogin();
            return message;
        }

        try
        {
            mHandlerHolder.messageHandler().interceptNewMessageSend(accessor);
        } catch (Exception e)
        {
            notifyOtherException(e);
        }
        task.start();
        return message;
    }

    IMMessage resendMessage(IMMessage message, IMSendCallback callback)
    {
        IMConversation conversation = message.getConversation();
        if (conversation == null)
        {
            final IMConversation.Accessor accessor = IMConversation.newAccessor();
            accessor.setPeer(message.getPeer());
            accessor.setType(message.getConversationType());
            conversation = accessor.getConversation();
        } else
        {
            deleteMessage(message);
        }
        return sendMessage(conversation, message.getItem(), callback);
    }

    void deleteMessage(IMMessage message)
    {
        try
        {
            mHandlerHolder.messageHandler().deleteMessage(message);
        } catch (Exception e)
        {
            notifyOtherException(e);
        }

        final IMConversation conversation = message.getConversation();
        if (conversation != null && message.equals(conversation.getLastMessage()))
        {
            // the last message is now the one before
            conversation.setLastMessage(null);
            if (conversation.getConfig().saveMessage)
            {
                try
                {
                    loadConversation(conversation);
                } catch (Exception e)
                {
                    notifyOtherException(e);
                }
            }
        }
    }

    void updateMessageItem(IMMessage message)
    {
        final IMConversation conversation = message.getConversation();
        if (conversation != null && !conversation.getConfig().saveMessage)
            return;
        try
        {
            mHandlerHolder.messageHandler().updateMessageItem(message);
        } catch (Exception e)
        {
            notifyOtherException(e);
        }
    }

    void updateMessageState(IMConversation conversation, IMMessage message, IMMessageState state)
    {
        message.setState(state);
        if (!conversation.getConfig().saveMessage)
            return;
        try
        {
            mHandlerHolder.messageHandler().updateMessageState(message);
        } catch (Exception e)
        {
            notifyOtherException(e);
        }
    }

    /**
     * Takes a message that the app's transport received: builds it (the callback may adjust it), stores it,
     * updates its conversation and tells the incoming callbacks.
     */
    public void handleReceiveMessage(ReceiveMessage receiveMessage, IMHandleReceiveMessageCallback callback) throws IMSDKException
    {
        final IMUser loginUser = mLoginUser;
        if (loginUser == null)
            throw new IMSDKException("not login");

        final IMUser sender = receiveMessage.getSender();
        if (TextUtils.isEmpty(receiveMessage.getId()))
            throw new IMSDKException("message id is empty");
        if (TextUtils.isEmpty(receiveMessage.getPeer()) || receiveMessage.getConversationType() == null)
            throw new IMSDKException("message peer or conversation type is empty id:" + receiveMessage.getId());
        if (sender == null || TextUtils.isEmpty(sender.getId()))
            throw new IMSDKException("message sender is empty id:" + receiveMessage.getId());

        final IMMessageItem item;
        try
        {
            item = mHandlerHolder.getMessageItemSerializer().deserialize(receiveMessage.getItemType(), receiveMessage.getItemContent());
        } catch (Exception e)
        {
            throw new IMSDKException("deserialize message item error id:" + receiveMessage.getId() + " type:" + receiveMessage.getItemType(), e);
        }

        final IMConversation conversation = getConversation(receiveMessage.getPeer(), receiveMessage.getConversationType());
        if (conversation == null)
            throw new IMSDKException("conversation is null id:" + receiveMessage.getId());

        final boolean self = loginUser.getId().equals(sender.getId());
        final long timestamp = receiveMessage.getTimestamp() > 0 ? receiveMessage.getTimestamp() : System.currentTimeMillis();

        final IMMessage.Accessor accessor = IMMessage.newAccessor();
        accessor.setId(receiveMessage.getId());
        accessor.setPeer(receiveMessage.getPeer());
        accessor.setConversationType(receiveMessage.getConversationType());
        accessor.setItem(item);
        accessor.setSender(sender);
        accessor.setTimestamp(timestamp);
        accessor.setSelf(self);
        accessor.setRead(self);
        accessor.setState(self ? IMMessageState.send_success : IMMessageState.receive);
        final IMMessage message = accessor.getMessage();

        if (callback != null)
            callback.onCreate(message, accessor);

        if (isChatting(conversation))
            message.setRead(true);

        final IMConversation.Config config = conversation.getConfig();
        if (config.saveMessage)
        {
            try
            {
                mHandlerHolder.messageHandler().saveMessage(message);
            } catch (Exception e)
            {
                throw new IMSDKException("save message error id:" + message.getId(), e);
            }
        }

        conversation.updateLastMessage(message);
        final boolean extChanged = applyConversationExt(conversation, receiveMessage.getConversationExt());

        try
        {
            if (config.saveMessage)
                conversation.setUnreadCount(mHandlerHolder.conversationHandler().loadUnreadCount(conversation));
            else if (!message.isRead())
                conversation.increaseUnreadCount();

            if (config.saveLocal)
            {
                mHandlerHolder.conversationHandler().saveConversation(conversation);
                if (extChanged)
                    mHandlerHolder.conversationHandler().updateConversationExt(conversation);
            }
        } catch (Exception e)
        {
            notifyOtherException(e);
        }

        final boolean senderChanged = checkSender(sender);
        if (senderChanged && config.saveMessage)
        {
            try
            {
                mHandlerHolder.messageHandler().updateMessageSender(sender);
            } catch (Exception e)
            {
                notifyOtherException(e);
            }
        }
        final boolean notifySenderChanged = senderChanged && isChatting(conversation);

        runOnMain(new Runnable()
        {
            @Override
            public void run()
            {
                if (notifySenderChanged)
                {
                    for (IMChattingConversationEventCallback item : mListChattingConversationEventCallback)
                        item.onSenderExtChanged(conversation, message);
                }
                for (IMIncomingCallback item : mListIncomingCallback)
                    item.onReceiveMessage(message);
            }
        });
    }

    /**
     * Copies the non-empty fields of a received conversation ext; true if one changed
     */
    private static boolean applyConversationExt(IMConversation conversation, IMConversationExt ext)
    {
        if (ext == null)
            return false;

        final IMConversationExt target = conversation.getExt();
        boolean changed = false;
        synchronized (conversation)
        {
            if (!TextUtils.isEmpty(ext.getId()) && !ext.getId().equals(target.getId()))
            {
                target.setId(ext.getId());
                changed = true;
            }
            if (!TextUtils.isEmpty(ext.getName()) && !ext.getName().equals(target.getName()))
            {
                target.setName(ext.getName());
                changed = true;
            }
            if (!TextUtils.isEmpty(ext.getAvatar()) && !ext.getAvatar().equals(target.getAvatar()))
            {
                target.setAvatar(ext.getAvatar());
                changed = true;
            }
            if (!TextUtils.isEmpty(ext.getExtra()) && !ext.getExtra().equals(target.getExtra()))
            {
                target.setExtra(ext.getExtra());
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Remembers the sender info; true if it differs from the info last seen for this sender
     */
    private boolean checkSender(IMUser sender)
    {
        final IMUser old;
        synchronized (mLock)
        {
            old = mMapSender.put(sender.getId(), copyUser(sender));
        }
        if (old == null)
            return false;

        return !Objects.equals(old.getExtId(), sender.getExtId())
                || !Objects.equals(old.getExtName(), sender.getExtName())
                || !Objects.equals(old.getExtAvatar(), sender.getExtAvatar())
                || !Objects.equals(old.getExtExtra(), sender.getExtExtra());
    }

    //---------- callbacks ----------

    public void addIMIncomingCallback(IMIncomingCallback callback)
    {
        if (callback != null && !mListIncomingCallback.contains(callback))
            mListIncomingCallback.add(callback);
    }

    public void removeIMIncomingCallback(IMIncomingCallback callback)
    {
        mListIncomingCallback.remove(callback);
    }

    public void addIMLoginStateCallback(IMLoginStateCallback callback)
    {
        if (callback != null && !mListLoginStateCallback.contains(callback))
            mListLoginStateCallback.add(callback);
    }

    public void removeIMLoginStateCallback(IMLoginStateCallback callback)
    {
        mListLoginStateCallback.remove(callback);
    }

    public void addIMOtherExceptionCallback(IMOtherExceptionCallback callback)
    {
        if (callback != null && !mListOtherExceptionCallback.contains(callback))
            mListOtherExceptionCallback.add(callback);
    }

    public void removeIMOtherExceptionCallback(IMOtherExceptionCallback callback)
    {
        mListOtherExceptionCallback.remove(callback);
    }

    public void addIMChattingConversationEventCallback(IMChattingConversationEventCallback callback)
    {
        if (callback != null && !mListChattingConversationEventCallback.contains(callback))
            mListChattingConversationEventCallback.add(callback);
    }

    public void removeIMChattingConversationEventCallback(IMChattingConversationEventCallback callback)
    {
        mListChattingConversationEventCallback.remove(callback);
    }

    void notifyOtherException(final Exception e)
    {
        for (IMOtherExceptionCallback item : mListOtherExceptionCallback)
            item.handleOtherException(e);
    }

    //---------- helpers ----------

    /**
     * Runs at once on the main thread, else posts there
     */
    static void runOnMain(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postMain(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String conversationKey(String peer, IMConversationType type)
    {
        return type.name() + ":" + peer;
    }

    private static IMUser copyUser(IMUser user)
    {
        final IMUser copy = new IMUser(user.getId());
        copy.setExtId(user.getExtId());
        copy.setExtName(user.getExtName());
        copy.setExtAvatar(user.getExtAvatar());
        copy.setExtExtra(user.getExtExtra());
        return copy;
    }

    /**
     * Loads a conversation's stored values and unread count through the conversation handler
     */
    private void loadConversation(IMConversation conversation) throws Exception
    {
        final IMConversationHandler handler = mHandlerHolder.conversationHandler();
        handler.loadConversation(conversation, conversation.accessor());
        conversation.setUnreadCount(handler.loadUnreadCount(conversation));
    }
}
