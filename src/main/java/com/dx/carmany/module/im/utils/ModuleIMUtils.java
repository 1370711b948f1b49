/*
 * Converts between the IM SDK's message states, message types and conversation types and the plain
 * strings stored in database rows, and rebuilds SDK messages and conversations from those rows.
 * Each converter is a closed switch that throws RuntimeException on any value it does not list, so
 * a row with an unknown string fails instead of being mapped to a default. dbMessageToIMMessage
 * fills an IMMessage accessor from a DBMessage and deserializes its content.
 * dbConversationToIMConversation fills a conversation accessor, using the DAO helpers here for the
 * unread count and the last message.
 */
package com.dx.carmany.module.im.utils;

import com.dx.carmany.module.db.core.IMDatabase;
import com.dx.carmany.module.db.entity.DBConversation;
import com.dx.carmany.module.db.entity.DBMessage;
import com.dx.carmany.module.im.constant.IMMessageType;
import com.dx.carmany.module.log.IMLogger;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.IMMessageState;
import com.sd.lib.imsdk.model.IMConversationExt;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.log.FLogger;

import java.util.List;

public class ModuleIMUtils
{
    /**
     * Maps each state to its own name, so send_fail becomes "send_fail".
     * dbMessageStateToIMMessageState is the exact inverse, so both must change together when a
     * state is added; a null state throws NullPointerException from the enum switch.
     */
    public static String imMessageStateToDBMessageState(IMMessageState state)
    {
        switch (state)
        {
            case none:
                return "none";
            case send_prepare:
                return "send_prepare";
            case upload_item:
                return "upload_item";
            case sending:
                return "sending";
            case send_success:
                return "send_success";
            case send_fail:
                return "send_fail";
            case receive:
                return "receive";
            default:
                throw new RuntimeException("unknown state:" + state);
        }
    }

    public static IMMessageState dbMessageStateToIMMessageState(String state)
    {
        // A null state string throws NullPointerException from the string switch, and an unknown
        // one throws here; in neither case is a default state returned.
        switch (state)
        {
            case "none":
                return IMMessageState.none;
            case "send_prepare":
                return IMMessageState.send_prepare;
            case "upload_item":
                return IMMessageState.upload_item;
            case "sending":
                return IMMessageState.sending;
            case "send_success":
                return IMMessageState.send_success;
            case "send_fail":
                return IMMessageState.send_fail;
            case "receive":
                return IMMessageState.receive;
            default:
                throw new RuntimeException("unknown state:" + state);
        }
    }

    /**
     * The case labels use the IMMessageType constants, which must be compile-time String
     * constants. A null type throws NullPointerException and an unlisted one throws
     * RuntimeException.
     */
    public static String imMessageTypeToDBMessageType(String type)
    {
        switch (type)
        {
            case IMMessageType.TEXT:
                return "text";
            case IMMessageType.IMAGE:
                return "image";
            case IMMessageType.AUDIO:
                return "audio";
            case IMMessageType.VIDEO:
                return "video";
            default:
                throw new RuntimeException("unknown type:" + type);
        }
    }

    /**
     * Inverse of imMessageTypeToDBMessageType, so "video" yields IMMessageType.VIDEO. The result
     * is the type passed to the deserializer in dbMessageToIMMessage.
     */
    public static String dbMessageTypeToIMMessageType(String type)
    {
        switch (type)
        {
            case "text":
                return IMMessageType.TEXT;
            case "image":
                return IMMessageType.IMAGE;
            case "audio":
                return IMMessageType.AUDIO;
            case "video":
                return IMMessageType.VIDEO;
            default:
                throw new RuntimeException("unknown type:" + type);
        }
    }

    public static IMMessage dbMessageToIMMessage(DBMessage dbMessage, IMConversationType conversationType)
    {
        // The sender is rebuilt from the row's sender columns, with the ext fields copied as
        // stored.
        final IMUser sender = new IMUser(dbMessage.sender_id);
        sender.setExtId(dbMessage.sender_ext_id);
        sender.setExtName(dbMessage.sender_ext_name);
        sender.setExtAvatar(dbMessage.sender_ext_avatar);
        sender.setExtExtra(dbMessage.sender_ext_extra);

        final IMMessageItem item;

        final IMMessage.Accessor imMessage = IMMessage.newAccessor();
        imMessage.setId(dbMessage.id);
        imMessage.setTimestamp(dbMessage.create_time);
        imMessage.setPeer(dbMessage.peer);
        imMessage.setConversationType(conversationType);
        // The state and type conversions run outside the try below, so an unknown state or type
        // string throws to the caller rather than returning null.
        imMessage.setState(dbMessageStateToIMMessageState(dbMessage.state));
        // Only the value 1 counts as true; 0 or any other number gives false.
        imMessage.setSelf(dbMessage.is_self == 1);
        imMessage.setRead(dbMessage.is_read == 1);
        imMessage.setSender(sender);

        final String type = ModuleIMUtils.dbMessageTypeToIMMessageType(dbMessage.msg_type);
        final String content = dbMessage.msg_content;
        try
        {
            // A deserialization failure is logged and turned into a null result, so callers must
            // handle null even for a row that exists.
            item = IMManager.getInstance().getHandlerHolder().getMessageItemSerializer().deserialize(type, content);
        } catch (Exception e)
        {
            e.printStackTrace();
            FLogger.get(IMLogger.class).severe("deserialize item error for message:" + dbMessage, e);
            return null;
        }
        imMessage.setItem(item);
        return imMessage.getMessage();
    }

    /**
     * Inverse pair with dbConversationTypeToIMConversationType; both throw on a type they do not
     * list.
     */
    public static String imConversationTypeToDBConversationType(IMConversationType type)
    {
        switch (type)
        {
            case single:
                return "single";
            case group:
                return "group";
            default:
                throw new RuntimeException("unknown type:" + type);
        }
    }

    public static IMConversationType dbConversationTypeToIMConversationType(String type)
    {
        switch (type)
        {
            case "single":
                return IMConversationType.single;
            case "group":
                return IMConversationType.group;
            default:
                throw new RuntimeException("unknown type:" + type);
        }
    }

    public static DBMessage getLastMessage(String peer, IMConversationType type)
    {
        final String conversationType = ModuleIMUtils.imConversationTypeToDBConversationType(type);
        // Uses the current time as the upper bound and asks for one row. The result is null unless
        // exactly one row comes back, for example for a conversation with no stored messages.
        final long maxTimestamp = System.currentTimeMillis();
        final int count = 1;
        final List<DBMessage> list = IMDatabase.getInstance().daoDBMessage().queryMessageBefore(peer, conversationType, maxTimestamp, count);
        if (list == null || list.size() != 1)
            return null;

        return list.get(0);
    }

    public static DBMessage getFirstMessage(String peer, IMConversationType type)
    {
        final String conversationType = ModuleIMUtils.imConversationTypeToDBConversationType(type);
        // Lower bound 0 with a count of 1, the mirror of getLastMessage.
        final long minTimestamp = 0;
        final int count = 1;
        final List<DBMessage> list = IMDatabase.getInstance().daoDBMessage().queryMessageAfter(peer, conversationType, minTimestamp, count);
        if (list == null || list.size() != 1)
            return null;

        return list.get(0);
    }

    public static int getUnreadCount(String peer, IMConversationType type)
    {
        final String conversationType = ModuleIMUtils.imConversationTypeToDBConversationType(type);
        return IMDatabase.getInstance().daoDBMessage().queryUnreadCount(peer, conversationType);
    }

    public static int setMessageRead(String peer, IMConversationType type)
    {
        final String conversationType = ModuleIMUtils.imConversationTypeToDBConversationType(type);
        // Returns whatever int the DAO update gives back.
        return IMDatabase.getInstance().daoDBMessage().updateMessageRead(peer, conversationType);
    }

    public static void dbConversationToIMConversation(DBConversation dbConversation, IMConversation.Accessor accessor)
    {
        final String peer = dbConversation.peer;
        // An unknown type throws here, before the accessor is touched.
        final IMConversationType conversationType = dbConversationTypeToIMConversationType(dbConversation.type);

        accessor.setPeer(peer);
        accessor.setType(conversationType);
        accessor.setUnreadCount(getUnreadCount(peer, conversationType));
        final DBMessage dbMessage = getLastMessage(peer, conversationType);
        if (dbMessage != null)
        {
            // This may still be null if the item fails to deserialize, so the last message can be
            // null even when a row exists.
            final IMMessage message = ModuleIMUtils.dbMessageToIMMessage(dbMessage, conversationType);
            accessor.setLastMessage(message);
        } else
        {
            accessor.setLastMessage(null);
        }
        // The last timestamp comes from the conversation row, not from the last message found
        // above, so the two can differ.
        accessor.setLastTimestamp(dbConversation.last_time);
        // The ext fields are written onto the accessor's own conversation object.
        final IMConversationExt ext = accessor.getConversation().getExt();
        ext.setId(dbConversation.ext_id);
        ext.setName(dbConversation.ext_name);
        ext.setAvatar(dbConversation.ext_avatar);
        ext.setExtra(dbConversation.ext_extra);
    }
}
