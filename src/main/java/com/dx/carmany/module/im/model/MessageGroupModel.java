/*
 * Adds the group's id, name and avatar to the base message fields. fill runs the base fill first,
 * then takes the group id from the message's peer and the name and avatar from its conversation's
 * ext.
 */
package com.dx.carmany.module.im.model;

import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.model.IMConversationExt;

/**
 * A group chat message: also names the group (its IM id, name and avatar), so that a member who has no conversation
 * with the group yet gets one.
 */
public class MessageGroupModel extends MessageModel
{
    private String group_id;
    private String group_name;
    private String group_avatar;

    /**
     * The group is the message's peer; its name and avatar come from the conversation's ext.
     */
    @Override
    public void fill(IMMessage message)
    {
        super.fill(message);
        // The peer of a group message is the group itself.
        group_id = message.getPeer();

        final IMConversation conversation = message.getConversation();
        // With no conversation or no ext, name and avatar keep their old values, which are null on
        // a new object.
        final IMConversationExt ext = conversation == null ? null : conversation.getExt();
        if (ext != null)
        {
            group_name = ext.getName();
            group_avatar = ext.getAvatar();
        }
    }

    public String getGroup_id()
    {
        return group_id;
    }

    public void setGroup_id(String group_id)
    {
        this.group_id = group_id;
    }

    public String getGroup_name()
    {
        return group_name;
    }

    public void setGroup_name(String group_name)
    {
        this.group_name = group_name;
    }

    public String getGroup_avatar()
    {
        return group_avatar;
    }

    public void setGroup_avatar(String group_avatar)
    {
        this.group_avatar = group_avatar;
    }
}
