/*
 * Wraps one IM conversation to give the values a conversation list row shows: name and avatar from
 * the conversation's ext data, the unread count, a formatted time and a preview of the last
 * message. Each getter reads the conversation again when called, so the values follow the current
 * state of the conversation.
 */
package com.dx.carmany.module.chat.model;

import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.model.IMConversationExt;
import com.sd.lib.imsdk.model.IMUser;
import com.sd.lib.utils.FDurationFormatter;

public class ConversationListModel
{
    private final IMConversation conversation;

    public ConversationListModel(IMConversation conversation)
    {
        this.conversation = conversation;
    }

    public final IMConversation getConversation()
    {
        return conversation;
    }

    public int getUnreadCount()
    {
        return getConversation().getUnreadCount();
    }

    public String getDisplayTime()
    {
        final IMConversation conversation = getConversation();

        final IMMessage message = conversation.getLastMessage();
        // Uses the last message's timestamp when there is one, and otherwise falls back to the
        // conversation's own last timestamp.
        final long timestamp = message != null ? message.getTimestamp() : conversation.getLastTimestamp();

        return new FDurationFormatter(timestamp).format();
    }

    public String getAvatar()
    {
        final IMConversationExt ext = getConversation().getExt();
        if (ext != null)
        {
            return ext.getAvatar();
        } else
        {
            // An empty string rather than null when the conversation has no ext data.
            return "";
        }
    }

    public String getName()
    {
        final IMConversationExt ext = getConversation().getExt();
        if (ext != null)
        {
            return ext.getName();
        } else
        {
            return "";
        }
    }

    /**
     * A single chat shows the last message's description unchanged. A group chat prefixes the
     * sender's ext name and a colon, so sender A and description hi give A:hi. The result is null
     * for a group message with no sender, and empty when there is no message or the conversation
     * is of another type.
     */
    public CharSequence getContent()
    {
        final IMMessage message = getConversation().getLastMessage();
        if (message == null)
            return "";

        final IMConversationType conversationType = getConversation().getType();
        final CharSequence desc = message.getItem().getConversationDescription();

        if (conversationType == IMConversationType.single)
        {
            return desc;
        }

        if (conversationType == IMConversationType.group)
        {
            final IMUser user = message.getSender();
            if (user == null)
                return null;

            return user.getExtName() + ":" + desc;
        }

        return "";
    }
}
