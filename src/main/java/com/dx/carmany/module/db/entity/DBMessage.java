/*
 * Holds one chat message row: its content, state and read flags, the conversation it belongs to
 * through peer and conversation_type, and the sender with extra display fields. checkInsert must
 * pass before a row is written, and getLogString formats every field for logs.
 */
package com.dx.carmany.module.db.entity;

import android.text.TextUtils;

import com.dx.carmany.module.db.constant.DBMessageState;
import com.dx.carmany.module.db.constant.DBMessageType;

public class DBMessage
{
    /** 编号 */
    public String id;
    /** 创建的时间戳 */
    public long create_time;
    /** @see DBMessageType */
    public String msg_type;
    /** 消息内容字符串化 */
    public String msg_content;
    /** @see DBMessageState */
    public String state;
    /** 是否自己发送的消息 */
    public int is_self;
    /** 是否已读消息 */
    public int is_read;

    /** 和谁聊天 */
    public String peer;
    /** @see com.dx.carmany.module.db.constant.DBConversationType */
    public String conversation_type;

    /** 发送人id */
    public String sender_id;
    /** 发送人扩展字段 */
    public String sender_ext_id;
    /** 发送人扩展字段 */
    public String sender_ext_name;
    /** 发送人扩展字段 */
    public String sender_ext_avatar;
    /** 发送人扩展字段 */
    public String sender_ext_extra;


    /**
     * Throws a RuntimeException on the first field that breaks a rule, checking in declaration
     * order, so the message names only that field. is_self, is_read and the sender_ext fields are
     * never checked and may hold any value.
     */
    public void checkInsert()
    {
        if (TextUtils.isEmpty(this.id)) {
            throw new RuntimeException("error id:" + this.id);
        }
        // Zero is refused as well as negative values, so an unset create_time, which keeps the
        // long default of 0, cannot be inserted.
        if (this.create_time <= 0L) {
            throw new RuntimeException("error create_time:" + this.create_time);
        }
        // msg_type and state are checked against the sets their constant classes accept, not just
        // for being non-empty.
        if (!DBMessageType.checkType(this.msg_type)) {
            throw new RuntimeException("error msg_type:" + this.msg_type);
        }
        // An empty or null msg_content throws, so every stored message carries some serialized
        // content.
        if (TextUtils.isEmpty(this.msg_content)) {
            throw new RuntimeException("error msg_content:" + this.msg_content);
        }
        if (!DBMessageState.checkState(this.state)) {
            throw new RuntimeException("error state:" + this.state);
        }
        if (TextUtils.isEmpty(this.peer)) {
            throw new RuntimeException("error peer:" + this.peer);
        }
        // conversation_type is only tested for being non-empty here. DBConversation.checkInsert,
        // by contrast, validates its type against DBConversationType.
        if (TextUtils.isEmpty(this.conversation_type)) {
            throw new RuntimeException("error conversation_type:" + this.conversation_type);
        }
        if (TextUtils.isEmpty(this.sender_id)) {
            throw new RuntimeException("error sender_id:" + this.sender_id);
        }

    }

    public String getLogString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        // The hash entry comes from Object.toString, which gives the class name and identity hash,
        // so separate instances with equal fields can be told apart in logs. Each field follows on
        // its own CRLF-terminated line.
        stringBuilder.append("{")
                .append("DBMessage").append(":")
                .append("hash").append(":").append(this.toString())
                .append("\r\n")
                .append("id").append(":").append(this.id)
                .append("\r\n")
                .append("create_time").append(":").append(this.create_time)
                .append("\r\n")
                .append("msg_type").append(":").append(this.msg_type)
                .append("\r\n")
                .append("msg_content").append(":").append(this.msg_content)
                .append("\r\n")
                .append("state").append(":").append(this.state)
                .append("\r\n")
                .append("is_self").append(":").append(this.is_self)
                .append("\r\n")
                .append("is_read").append(":").append(this.is_read)
                .append("\r\n")
                .append("peer").append(":").append(this.peer)
                .append("\r\n")
                .append("conversation_type").append(":").append(this.conversation_type)
                .append("\r\n")
                .append("sender_id").append(":").append(this.sender_id)
                .append("\r\n")
                .append("sender_ext_id").append(":").append(this.sender_ext_id)
                .append("\r\n")
                .append("sender_ext_name").append(":").append(this.sender_ext_name)
                .append("\r\n")
                .append("sender_ext_avatar").append(":").append(this.sender_ext_avatar)
                .append("\r\n")
                .append("sender_ext_extra").append(":").append(this.sender_ext_extra)
                .append("\r\n")
                .append("}");
        return stringBuilder.toString();
    }
}
