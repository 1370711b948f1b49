// Stand-in for com.sd.lib.imsdk (IM model library): one message of a conversation. Two messages are equal when
// their ids are.
package com.sd.lib.imsdk;

import com.sd.lib.imsdk.callback.IMSendCallback;
import com.sd.lib.imsdk.model.IMUser;

public class IMMessage
{
    private volatile String id;
    private volatile String peer;
    private volatile IMConversationType conversationType;
    private volatile IMMessageItem item;
    private volatile IMUser sender;
    private volatile IMMessageState state = IMMessageState.none;
    private volatile long timestamp;
    private volatile boolean read;
    private volatile boolean self;

    IMMessage()
    {
    }

    public static Accessor newAccessor()
    {
        return new Accessor(new IMMessage());
    }

    public String getId()
    {
        return id;
    }

    public String getPeer()
    {
        return peer;
    }

    public IMConversationType getConversationType()
    {
        return conversationType;
    }

    /**
     * The conversation of this message (null without a login user)
     */
    public IMConversation getConversation()
    {
        return IMManager.getInstance().getConversation(peer, conversationType);
    }

    public IMMessageItem getItem()
    {
        return item;
    }

    public IMUser getSender()
    {
        return sender;
    }

    public IMMessageState getState()
    {
        return state;
    }

    void setState(IMMessageState state)
    {
        this.state = state;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public boolean isRead()
    {
        return read;
    }

    void setRead(boolean read)
    {
        this.read = read;
    }

    public boolean isSelf()
    {
        return self;
    }

    /**
     * Sends the item of this (failed) message again as a new message, which is returned; this one is deleted
     */
    public IMMessage resend(IMSendCallback callback)
    {
        return IMManager.getInstance().resendMessage(this, callback);
    }

    public void delete()
    {
        IMManager.getInstance().deleteMessage(this);
    }

    /**
     * Stores the item again after it was changed
     */
    public void updateItem()
    {
        IMManager.getInstance().updateMessageItem(this);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof IMMessage))
            return false;

        final String id = this.id;
        return id != null && id.equals(((IMMessage) obj).id);
    }

    @Override
    public int hashCode()
    {
        final String id = this.id;
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString()
    {
        return "IMMessage{id=" + id + ", peer=" + peer + ", type=" + conversationType + ", state=" + state + "}";
    }

    public static final class Accessor
    {
        private final IMMessage mMessage;

        private Accessor(IMMessage message)
        {
            mMessage = message;
        }

        public IMMessage getMessage()
        {
            return mMessage;
        }

        public void setId(String id)
        {
            mMessage.id = id;
        }

        public void setPeer(String peer)
        {
            mMessage.peer = peer;
        }

        public void setConversationType(IMConversationType conversationType)
        {
            mMessage.conversationType = conversationType;
        }

        public void setItem(IMMessageItem item)
        {
            mMessage.item = item;
            if (item != null)
                item.setMessage(mMessage);
        }

        public void setSender(IMUser sender)
        {
            mMessage.sender = sender;
        }

        public void setState(IMMessageState state)
        {
            mMessage.state = state;
        }

        public void setTimestamp(long timestamp)
        {
            mMessage.timestamp = timestamp;
        }

        public void setRead(boolean read)
        {
            mMessage.read = read;
        }

        public void setSelf(boolean self)
        {
            mMessage.self = self;
        }
    }
}
