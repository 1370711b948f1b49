/*
 * Implements the SDK's conversation persistence on IMDatabase. Each SDK conversation type is
 * mapped through ModuleIMUtils to a database type string, and the pair of peer and that type
 * identifies a conversation row. Conversation rows and message rows are linked only through this
 * pair, so removing a conversation also deletes its messages by the same pair. Loads rebuild
 * IMConversation objects through accessors, and message pages are read backwards by timestamp.
 */
package com.dx.carmany.module.im.impl;

import com.dx.carmany.module.db.core.IMDatabase;
import com.dx.carmany.module.db.entity.DBConversation;
import com.dx.carmany.module.db.entity.DBMessage;
import com.dx.carmany.module.im.utils.ModuleIMUtils;
import com.dx.carmany.module.log.IMLogger;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.callback.IMCallback;
import com.sd.lib.imsdk.callback.IMValueCallback;
import com.sd.lib.imsdk.handler.IMConversationHandler;
import com.sd.lib.imsdk.model.IMConversationExt;
import com.sd.lib.log.FLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppIMConversationHandler implements IMConversationHandler
{
    @Override
    public void saveConversation(IMConversation conversation) throws Exception
    {
        final String peer = conversation.getPeer();
        final IMConversationType conversationType = conversation.getType();
        FLogger.get(IMLogger.class).info(IMConversationHandler.class.getSimpleName() + " saveConversation peer:" + peer + " conversationType:" + conversationType);

        final IMMessage lastMessage = conversation.getLastMessage();

        final String dbConversationType = ModuleIMUtils.imConversationTypeToDBConversationType(conversationType);

        final DBConversation dbConversation = new DBConversation();
        dbConversation.peer = peer;
        dbConversation.type = dbConversationType;
        if (lastMessage != null)
        {
            dbConversation.msg_id = lastMessage.getId();
        }
        dbConversation.last_time = conversation.getLastTimestamp();

        final IMConversationExt conversationExt = conversation.getExt();
        dbConversation.ext_id = conversationExt.getId();
        dbConversation.ext_name = conversationExt.getName();
        dbConversation.ext_avatar = conversationExt.getAvatar();
        dbConversation.ext_extra = conversationExt.getExtra();

        dbConversation.generateId();

        dbConversation.checkInsert();

        // A stored row is replaced only when the incoming last_time is strictly later. For
        // example, with a stored time of 100, an incoming 150 is written, but an incoming 100 or
        // 90 is skipped, so an older or repeated save cannot roll the conversation back.
        final DBConversation oldDBConversation = IMDatabase.getInstance().daoDBConversation().query(peer, dbConversationType);
        if (oldDBConversation != null)
        {
            if (dbConversation.last_time > oldDBConversation.last_time)
            {
                IMDatabase.getInstance().daoDBConversation().insert(dbConversation);
            }
        } else
        {
            IMDatabase.getInstance().daoDBConversation().insert(dbConversation);
        }
    }

    @Override
    public void updateConversationExt(IMConversation conversation) throws Exception
    {
        if (conversation.getLastTimestamp() <= 0) {
            // 没有会话数据就不处理会话额外信息
            return;
        }

        final String peer = conversation.getPeer();
        final IMConversationType conversationType = conversation.getType();
        FLogger.get(IMLogger.class).info(IMConversationHandler.class.getSimpleName() + " updateConversationExt peer:" + peer + " conversationType:" + conversationType);

        final IMConversationExt conversationExt = conversation.getExt();
        final String dbConversationType = ModuleIMUtils.imConversationTypeToDBConversationType(conversationType);
        IMDatabase.getInstance().daoDBConversation().updateConversationExt(peer, dbConversationType, conversationExt.getId(), conversationExt.getName(), conversationExt.getAvatar(), conversationExt.getExtra());
    }

    @Override
    public void removeConversation(IMConversation conversation) throws Exception
    {
        final String peer = conversation.getPeer();
        final IMConversationType conversationType = conversation.getType();
        FLogger.get(IMLogger.class).info(IMConversationHandler.class.getSimpleName() + " removeConversation peer:" + peer + " conversationType:" + conversationType);

        final DBConversation dbConversation = new DBConversation();
        dbConversation.peer = peer;
        dbConversation.type = ModuleIMUtils.imConversationTypeToDBConversationType(conversationType);
        dbConversation.generateId();

        final String dbConversationType = dbConversation.type;
        IMDatabase.getInstance().daoDBConversation().delete(dbConversation);
        IMDatabase.getInstance().daoDBMessage().deleteMessage(peer, dbConversationType);
    }

    @Override
    public void loadConversation(IMConversation conversation, IMConversation.Accessor accessor) throws Exception
    {
        final String peer = conversation.getPeer();
        final IMConversationType conversationType = conversation.getType();
        FLogger.get(IMLogger.class).info(IMConversationHandler.class.getSimpleName() + " loadConversation peer:" + peer + " conversationType:" + conversationType);

        final String dbConversationType = ModuleIMUtils.imConversationTypeToDBConversationType(conversationType);
        final DBConversation dbConversation = IMDatabase.getInstance().daoDBConversation().query(peer, dbConversationType);
        if (dbConversation == null)
        {
            return;
        }

        ModuleIMUtils.dbConversationToIMConversation(dbConversation, accessor);
    }

    @Override
    public int loadUnreadCount(IMConversation conversation) throws Exception
    {
        return ModuleIMUtils.getUnreadCount(conversation.getPeer(), conversation.getType());
    }

    @Override
    public void setMessageRead(IMConversation conversation) throws Exception
    {
        ModuleIMUtils.setMessageRead(conversation.getPeer(), conversation.getType());
    }

    @Override
    public List<IMConversation> getAllConversation() throws Exception
    {
        List<DBConversation> list = IMDatabase.getInstance().daoDBConversation().queryAll();

        if (list == null || list.isEmpty())
        {
            return null;
        }

        final String uuid = UUID.randomUUID().toString();
        FLogger.get(IMLogger.class).info(IMConversationHandler.class.getSimpleName() + " getAllConversation size:" + list.size() + " uuid:" + uuid);

        final List<IMConversation> result = new ArrayList<>(list.size());
        for (DBConversation item : list)
        {
            // Every row gets a fresh accessor, and ModuleIMUtils fills that accessor's own
            // conversation before the conversation is collected.
            final IMConversation.Accessor accessor = IMConversation.newAccessor();
            final IMConversation conversation = accessor.getConversation();

            ModuleIMUtils.dbConversationToIMConversation(item, accessor);
            result.add(conversation);
        }
        return result;
    }

    @Override
    public void loadMessageBefore(final IMConversation conversation, final int limit, final IMMessage lastMessage, final IMValueCallback<List<IMMessage>> callback) throws Exception
    {
        final String peer = conversation.getPeer();
        final IMConversationType conversationType = conversation.getType();

        final long timestamp = lastMessage == null ? Long.MAX_VALUE : lastMessage.getTimestamp();
        final String dbConversationType = ModuleIMUtils.imConversationTypeToDBConversationType(conversationType);
        final List<DBMessage> dbMessages = IMDatabase.getInstance().daoDBMessage().queryMessageBefore(peer, dbConversationType, timestamp, limit);

        final int size;
        if (dbMessages != null && !dbMessages.isEmpty())
        {
            size = dbMessages.size();
        } else
        {
            size = 0;
        }

        // Stays 0 for an empty page. It holds the create_time of the last returned row and is used
        // only for logging.
        long lastTime = 0;
        if (size > 0)
        {
            DBMessage lastItem = dbMessages.get(size - 1);
            if (lastItem != null)
            {
                lastTime = lastItem.create_time;
            }
        }

        final String uuid = UUID.randomUUID().toString();
        FLogger.get(IMLogger.class).info(IMConversationHandler.class.getSimpleName() + " loadMessageBefore peer:" + peer + " conversationType:" + conversationType + " time:" + timestamp + " size:" + size + " lastTime:" + lastTime + " uuid:" + uuid);

        // An empty page is reported as null, not as an empty list.
        if (size <= 0)
        {
            callback.onSuccess(null);
            return;
        }

        final List<IMMessage> messages = new ArrayList<>(dbMessages.size());
        for (DBMessage item : dbMessages)
        {
            // Rows that ModuleIMUtils cannot convert are skipped, so the list can be shorter than
            // the rows returned.
            IMMessage message = ModuleIMUtils.dbMessageToIMMessage(item, conversationType);
            if (message != null)
            {
                messages.add(message);
            }
        }

        callback.onSuccess(messages);
    }

    @Override
    public void deleteConversationMessage(IMConversation conversation, IMCallback callback) throws Exception
    {
        final String peer = conversation.getPeer();
        final IMConversationType conversationType = conversation.getType();
        FLogger.get(IMLogger.class).info(IMConversationHandler.class.getSimpleName() + " deleteConversationMessage peer:" + peer + " conversationType:" + conversationType);

        final String dbConversationType = ModuleIMUtils.imConversationTypeToDBConversationType(conversationType);
        IMDatabase.getInstance().daoDBMessage().deleteMessage(peer, dbConversationType);
        callback.onSuccess();
    }
}
