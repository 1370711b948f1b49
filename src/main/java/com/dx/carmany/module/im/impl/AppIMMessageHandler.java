/*
 * Implements the SDK's message persistence on IMDatabase's message DAO. saveMessage flattens an
 * IMMessage into one DBMessage row, converting the type, state and conversation type through
 * ModuleIMUtils and storing booleans as 1 or 0. The other methods change a single aspect of stored
 * rows by message id: the state, the serialized item, the sender info or the row itself.
 * checkInterruptedMessage leaves all state changes to the DAO.
 */
package com.dx.carmany.module.im.impl;

import android.text.TextUtils;

import com.dx.carmany.module.db.core.IMDatabase;
import com.dx.carmany.module.db.entity.DBMessage;
import com.dx.carmany.module.im.utils.ModuleIMUtils;
import com.dx.carmany.module.log.IMLogger;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.handler.IMMessageHandler;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.log.FLogger;

public class AppIMMessageHandler implements IMMessageHandler
{
    @Override
    public void interceptNewMessageSend(IMMessage.Accessor accessor) throws Exception
    {

    }

    @Override
    public void saveMessage(IMMessage message) throws Exception
    {
        final String itemContent = message.getItem().serialize(IMMessageItem.SerializeType.persistence);
        FLogger.get(IMLogger.class).info(IMMessageHandler.class.getSimpleName() + " saveMessage id:" + message.getId() + " peer:" + message.getPeer() + " type:" + message.getItem().getType() + " state:" + message.getState() + " content:" + itemContent);

        if (TextUtils.isEmpty(itemContent))
        {
            return;
        }

        final DBMessage dbMessage = new DBMessage();
        dbMessage.id = message.getId();
        dbMessage.create_time = message.getTimestamp();
        dbMessage.msg_type = ModuleIMUtils.imMessageTypeToDBMessageType(message.getItem().getType());
        dbMessage.msg_content = itemContent;
        dbMessage.state = ModuleIMUtils.imMessageStateToDBMessageState(message.getState());
        dbMessage.is_self = message.isSelf() ? 1 : 0;
        dbMessage.is_read = message.isRead() ? 1 : 0;
        dbMessage.peer = message.getPeer();
        dbMessage.conversation_type = ModuleIMUtils.imConversationTypeToDBConversationType(message.getConversationType());

        final IMUser sender = message.getSender();
        dbMessage.sender_id = sender.getId();
        dbMessage.sender_ext_id = sender.getExtId();
        dbMessage.sender_ext_name = sender.getExtName();
        dbMessage.sender_ext_avatar = sender.getExtAvatar();
        dbMessage.sender_ext_extra = sender.getExtExtra();

        dbMessage.checkInsert();
        IMDatabase.getInstance().daoDBMessage().insert(dbMessage);
    }

    @Override
    public void updateMessageState(IMMessage message) throws Exception
    {
        FLogger.get(IMLogger.class).info(IMMessageHandler.class.getSimpleName() + " updateMessageState id:" + message.getId() + " state:" + message.getState());

        final String id = message.getId();
        final String state = ModuleIMUtils.imMessageStateToDBMessageState(message.getState());
        IMDatabase.getInstance().daoDBMessage().updateMessageState(id, state);
    }

    @Override
    public void updateMessageItem(IMMessage message) throws Exception
    {
        final String id = message.getId();
        final String itemContent = message.getItem().serialize(IMMessageItem.SerializeType.persistence);
        FLogger.get(IMLogger.class).info(IMMessageHandler.class.getSimpleName() + " updateMessageItem id:" + message.getId() + " content:" + itemContent);

        if (TextUtils.isEmpty(itemContent))
            return;

        IMDatabase.getInstance().daoDBMessage().updateMessageContent(id, itemContent);
    }

    @Override
    public void updateMessageSender(IMUser user) throws Exception
    {
        final String senderId = user.getId();
        if (TextUtils.isEmpty(senderId))
            return;

        final long time = System.currentTimeMillis();
        final DBMessage dbMessage = IMDatabase.getInstance().daoDBMessage().querySenderLastMessage(senderId, time);
        if (dbMessage != null)
        {
            IMDatabase.getInstance().daoDBMessage().updateMessageSenderInfo(dbMessage.id, senderId, user.getExtId(), user.getExtName(), user.getExtAvatar(), user.getExtExtra());
        }
    }

    @Override
    public void deleteMessage(IMMessage message) throws Exception
    {
        // Only the id is set, because the DAO's delete matches the row by its key.
        final DBMessage dbMessage = new DBMessage();
        dbMessage.id = message.getId();
        IMDatabase.getInstance().daoDBMessage().delete(dbMessage);
    }

    @Override
    public void checkInterruptedMessage() throws Exception
    {
        // The count is the number of rows the DAO changed, and it is used only for logging.
        final int count = IMDatabase.getInstance().daoDBMessage().updateInterruptedMessageState();
        FLogger.get(IMLogger.class).info(IMMessageHandler.class.getSimpleName() + " checkInterruptedMessage count:" + count);
    }
}
