// Stand-in for com.sd.lib.imsdk (IM model library): a conversation with a peer (user or group), kept in memory by
// IMManager; storage goes through the app's IMConversationHandler. Equal when peer and type are.
package com.sd.lib.imsdk;

import com.sd.lib.imsdk.callback.IMCallback;
import com.sd.lib.imsdk.callback.IMSendCallback;
import com.sd.lib.imsdk.callback.IMValueCallback;
import com.sd.lib.imsdk.model.IMConversationExt;

import java.util.List;

public class IMConversation
{
    private volatile String peer;
    private volatile IMConversationType type;
    private final IMConversationExt ext = new IMConversationExt();
    private volatile IMMessage lastMessage;
    private volatile long lastTimestamp;
    private volatile int unreadCount;
    private final Config config = new Config();

    IMConversation()
    {
    }

    public static Accessor newAccessor()
    {
        return new Accessor(new IMConversation());
    }

    Accessor accessor()
    {
        return new Accessor(this);
    }

    public String getPeer()
    {
        return peer;
    }

    public IMConversationType getType()
    {
        return type;
    }

    /**
     * The ext fields, changed in place; updateExt stores them
     */
    public IMConversationExt getExt()
    {
        return ext;
    }

    public IMMessage getLastMessage()
    {
        return lastMessage;
    }

    public long getLastTimestamp()
    {
        return lastTimestamp;
    }

    public int getUnreadCount()
    {
        return unreadCount;
    }

    public Config getConfig()
    {
        return config;
    }

    public void updateExt()
    {
        IMManager.getInstance().updateConversationExt(this);
    }

    public void setMessageRead()
    {
        IMManager.getInstance().setConversationRead(this);
    }

    /**
     * Creates, stores and sends a message; the callback reports on the main thread
     */
    public IMMessage send(IMMessageItem item, IMSendCallback callback)
    {
        return IMManager.getInstance().sendMessage(this, item, callback);
    }

    /**
     * Up to count stored messages older than the given one (the newest if null), newest first, on the main thread
     */
    public void loadMessageBefore(int count, IMMessage message, IMValueCallback<List<IMMessage>> callback)
    {
        IMManager.getInstance().loadMessageBefore(this, count, message, callback);
    }

    public void deleteAllMessage(IMCallback callback)
    {
        IMManager.getInstance().deleteAllMessage(this, callback);
    }

    /**
     * Sets the last message if it is not older than the present one
     */
    synchronized void updateLastMessage(IMMessage message)
    {
        if (message.getTimestamp() >= lastTimestamp)
        {
            lastMessage = message;
            lastTimestamp = message.getTimestamp();
        }
    }

    void setLastMessage(IMMessage message)
    {
        lastMessage = message;
    }

    void setUnreadCount(int count)
    {
        unreadCount = count;
    }

    synchronized void increaseUnreadCount()
    {
        unreadCount++;
    }

    /**
     * Takes the stored values of a conversation loaded by the handler (the config stays)
     */
    synchronized void copyFrom(IMConversation conversation)
    {
        lastMessage = conversation.lastMessage;
        lastTimestamp = conversation.lastTimestamp;
        unreadCount = conversation.unreadCount;
        ext.setId(conversation.ext.getId());
        ext.setName(conversation.ext.getName());
        ext.setAvatar(conversation.ext.getAvatar());
        ext.setExtra(conversation.ext.getExtra());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof IMConversation))
            return false;

        final IMConversation other = (IMConversation) obj;
        return peer != null && peer.equals(other.peer) && type == other.type;
    }

    @Override
    public int hashCode()
    {
        return (peer == null ? 0 : peer.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }

    @Override
    public String toString()
    {
        return "IMConversation{peer=" + peer + ", type=" + type + "}";
    }

    public static class Config
    {
        /**
         * Store the conversation
         */
        public boolean saveLocal = true;
        /**
         * Store its messages
         */
        public boolean saveMessage = true;
        /**
         * Tell the user of received messages (read by the app)
         */
        public boolean receiveMessageTips = true;
    }

    public static final class Accessor
    {
        private final IMConversation mConversation;

        private Accessor(IMConversation conversation)
        {
            mConversation = conversation;
        }

        public IMConversation getConversation()
        {
            return mConversation;
        }

        public void setPeer(String peer)
        {
            mConversation.peer = peer;
        }

        public void setType(IMConversationType type)
        {
            mConversation.type = type;
        }

        public void setLastMessage(IMMessage message)
        {
            mConversation.lastMessage = message;
        }

        public void setLastTimestamp(long timestamp)
        {
            mConversation.lastTimestamp = timestamp;
        }

        public void setUnreadCount(int count)
        {
            mConversation.unreadCount = count;
        }
    }
}
