// Stand-in for com.sd.lib.imsdk (IM model library): the app's storage of messages.
package com.sd.lib.imsdk.handler;

import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.model.IMUser;

public interface IMMessageHandler
{
    /**
     * Called at login: messages left in a sending state by an earlier run are marked failed
     */
    void checkInterruptedMessage() throws Exception;

    /**
     * Lets the app adjust a new outgoing message before it is saved and sent
     */
    void interceptNewMessageSend(IMMessage.Accessor accessor) throws Exception;

    void saveMessage(IMMessage message) throws Exception;

    void deleteMessage(IMMessage message) throws Exception;

    void updateMessageItem(IMMessage message) throws Exception;

    void updateMessageState(IMMessage message) throws Exception;

    /**
     * The sender info (ext fields) of this user changed
     */
    void updateMessageSender(IMUser user) throws Exception;
}
