// Stand-in for com.sd.lib.imsdk (IM model library): the app's storage of conversations.
package com.sd.lib.imsdk.handler;

import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.callback.IMCallback;
import com.sd.lib.imsdk.callback.IMValueCallback;

import java.util.List;

public interface IMConversationHandler
{
    /**
     * All stored conversations of the login user (null or empty if none)
     */
    List<IMConversation> getAllConversation() throws Exception;

    /**
     * Fills a conversation from storage through the accessor (left as it is if nothing is stored)
     */
    void loadConversation(IMConversation conversation, IMConversation.Accessor accessor) throws Exception;

    void saveConversation(IMConversation conversation) throws Exception;

    /**
     * Removes the conversation and its messages
     */
    void removeConversation(IMConversation conversation) throws Exception;

    /**
     * Up to count messages older than lastMessage (the newest if null), newest first
     */
    void loadMessageBefore(IMConversation conversation, int count, IMMessage lastMessage, IMValueCallback<List<IMMessage>> callback) throws Exception;

    int loadUnreadCount(IMConversation conversation) throws Exception;

    void setMessageRead(IMConversation conversation) throws Exception;

    void updateConversationExt(IMConversation conversation) throws Exception;

    void deleteConversationMessage(IMConversation conversation, IMCallback callback) throws Exception;
}
