// Stand-in for com.sd.lib.imsdk (IM model library): the app's handlers (storage, transport) and the item serializer.
package com.sd.lib.imsdk;

import com.sd.lib.imsdk.handler.IMConversationHandler;
import com.sd.lib.imsdk.handler.IMMessageHandler;
import com.sd.lib.imsdk.handler.IMMessageSender;

public class IMHandlerHolder
{
    private volatile IMConversationHandler mConversationHandler;
    private volatile IMMessageHandler mMessageHandler;
    private volatile IMMessageSender mMessageSender;
    private final IMMessageItemSerializer mMessageItemSerializer = new IMMessageItemSerializer();

    IMHandlerHolder()
    {
    }

    public void setConversationHandler(IMConversationHandler handler)
    {
        mConversationHandler = handler;
    }

    public void setMessageHandler(IMMessageHandler handler)
    {
        mMessageHandler = handler;
    }

    public void setMessageSender(IMMessageSender sender)
    {
        mMessageSender = sender;
    }

    public IMMessageItemSerializer getMessageItemSerializer()
    {
        return mMessageItemSerializer;
    }

    IMConversationHandler conversationHandler()
    {
        final IMConversationHandler handler = mConversationHandler;
        if (handler == null)
            throw new IllegalStateException("IMConversationHandler is not set");
        return handler;
    }

    IMMessageHandler messageHandler()
    {
        final IMMessageHandler handler = mMessageHandler;
        if (handler == null)
            throw new IllegalStateException("IMMessageHandler is not set");
        return handler;
    }

    IMMessageSender messageSender()
    {
        final IMMessageSender sender = mMessageSender;
        if (sender == null)
            throw new IllegalStateException("IMMessageSender is not set");
        return sender;
    }
}
