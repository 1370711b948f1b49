/*
 * Flat snake_case holder of one chat message for transport. fill copies the id, the timestamp, the
 * item's type and network-form content, and the sender's id, name and avatar out of an IMMessage,
 * while the setters let a received body be filled one field at a time. Subclasses call super.fill
 * before adding their own fields.
 */
package com.dx.carmany.module.im.model;

import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.IMMessageItem;
import com.sd.lib.imsdk.model.IMUser;

/**
 * The body of a chat message as it travels over XMPP, in JSON: the message's id, time and item (type and content) and
 * its sender.
 */
public class MessageModel
{
    private String msg_id;
    /**
     * 毫秒
     */
    private long create_time;
    /**
     * 1 文字，2 图片，3 语音，4 视频
     */
    private String msg_type;
    /**
     * The item's JSON, in its network form
     */
    private String msg_content;
    /**
     * The sender's IM id
     */
    private String user_id;
    private String user_name;
    private String user_avatar;

    /**
     * Takes the fields from a message to send.
     */
    public void fill(IMMessage message)
    {
        msg_id = message.getId();
        // Copied exactly as getTimestamp returns it; no unit conversion happens here.
        create_time = message.getTimestamp();

        final IMMessageItem item = message.getItem();
        // A message with no item leaves msg_type and msg_content null instead of failing.
        if (item != null)
        {
            msg_type = item.getType();
            // Serialized with the network type; for IMMessageText this is the map holding its text
            // under the key text.
            msg_content = item.serialize(IMMessageItem.SerializeType.network);
        }

        // With no sender the three user fields stay null; the name and avatar come from the
        // sender's ext fields.
        final IMUser sender = message.getSender();
        if (sender != null)
        {
            user_id = sender.getId();
            user_name = sender.getExtName();
            user_avatar = sender.getExtAvatar();
        }
    }

    public String getMsg_id()
    {
        return msg_id;
    }

    public void setMsg_id(String msg_id)
    {
        this.msg_id = msg_id;
    }

    public long getCreate_time()
    {
        return create_time;
    }

    public void setCreate_time(long create_time)
    {
        this.create_time = create_time;
    }

    public String getMsg_type()
    {
        return msg_type;
    }

    public void setMsg_type(String msg_type)
    {
        this.msg_type = msg_type;
    }

    public String getMsg_content()
    {
        return msg_content;
    }

    public void setMsg_content(String msg_content)
    {
        this.msg_content = msg_content;
    }

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getUser_name()
    {
        return user_name;
    }

    public void setUser_name(String user_name)
    {
        this.user_name = user_name;
    }

    public String getUser_avatar()
    {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar)
    {
        this.user_avatar = user_avatar;
    }
}
