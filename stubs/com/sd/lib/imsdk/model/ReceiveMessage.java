// Stand-in for com.sd.lib.imsdk (IM model library): a message that the app's transport received, as handed to
// IMManager.handleReceiveMessage.
package com.sd.lib.imsdk.model;

import com.sd.lib.imsdk.IMConversationType;

public class ReceiveMessage
{
    private final String id;
    private final long timestamp;
    private final String peer;
    private final IMConversationType conversationType;
    private final String itemType;
    private final String itemContent;
    private final IMUser sender;
    private final IMConversationExt conversationExt;

    private ReceiveMessage(Builder builder)
    {
        this.id = builder.id;
        this.timestamp = builder.timestamp;
        this.peer = builder.peer;
        this.conversationType = builder.conversationType;
        this.itemType = builder.itemType;
        this.itemContent = builder.itemContent;
        this.sender = builder.sender;
        this.conversationExt = builder.conversationExt;
    }

    public String getId()
    {
        return id;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getPeer()
    {
        return peer;
    }

    public IMConversationType getConversationType()
    {
        return conversationType;
    }

    public String getItemType()
    {
        return itemType;
    }

    public String getItemContent()
    {
        return itemContent;
    }

    public IMUser getSender()
    {
        return sender;
    }

    public IMConversationExt getConversationExt()
    {
        return conversationExt;
    }

    public static class Builder
    {
        private String id;
        private long timestamp;
        private String peer;
        private IMConversationType conversationType;
        private String itemType;
        private String itemContent;
        private IMUser sender;
        private IMConversationExt conversationExt;

        public Builder setId(String id)
        {
            this.id = id;
            return this;
        }

        public Builder setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setPeer(String peer)
        {
            this.peer = peer;
            return this;
        }

        public Builder setConversationType(IMConversationType conversationType)
        {
            this.conversationType = conversationType;
            return this;
        }

        public Builder setItemType(String itemType)
        {
            this.itemType = itemType;
            return this;
        }

        public Builder setItemContent(String itemContent)
        {
            this.itemContent = itemContent;
            return this;
        }

        public Builder setSender(IMUser sender)
        {
            this.sender = sender;
            return this;
        }

        public Builder setConversationExt(IMConversationExt conversationExt)
        {
            this.conversationExt = conversationExt;
            return this;
        }

        public ReceiveMessage build()
        {
            return new ReceiveMessage(this);
        }
    }
}
