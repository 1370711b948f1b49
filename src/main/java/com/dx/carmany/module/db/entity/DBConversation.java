/*
 * Holds one conversation row keyed by peer and type, with the last message id, its time and extra
 * display fields. Callers set peer and type, call generateId, then call checkInsert before
 * inserting, and getLogString dumps every field for logging.
 */
package com.dx.carmany.module.db.entity;

import android.text.TextUtils;

import com.dx.carmany.module.db.constant.DBConversationType;

public class DBConversation
{
    public String id;
    public String peer;
    public String type;
    public String msg_id;
    public long last_time;
    public String ext_id;
    public String ext_name;
    public String ext_avatar;
    public String ext_extra;

    /**
     * Builds the key from peer and type, so a peer has one row per type: peer "1001" with type "a"
     * gives "1001#a". It must run before checkInsert, which rejects an empty id.
     */
    public void generateId()
    {
        this.id = peer + "#" + type;
    }

    public void checkInsert()
    {
        // The id check cannot catch a missing peer, because a null peer still yields "null#type".
        // The separate peer check below catches it.
        if (TextUtils.isEmpty(this.id)) {
            throw new RuntimeException("error id:" + this.id);
        }
        if (TextUtils.isEmpty(this.peer)) {
            throw new RuntimeException("error peer:" + this.peer);
        }
        // The type must be one that DBConversationType accepts; otherwise the row is refused by
        // throwing.
        if (!DBConversationType.checkType(this.type)) {
            throw new RuntimeException("error type:" + this.type);
        }
    }

    public String getLogString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{")
                .append("DBConversation").append(":")
                .append("hash").append(":").append(this.toString())
                .append("\r\n")
                .append("id").append(":").append(this.id)
                .append("\r\n")
                .append("peer").append(":").append(this.peer)
                .append("\r\n")
                .append("type").append(":").append(this.type)
                .append("\r\n")
                .append("msg_id").append(":").append(this.msg_id)
                .append("\r\n")
                .append("last_time").append(":").append(this.last_time)
                .append("\r\n")
                .append("ext_id").append(":").append(this.ext_id)
                .append("\r\n")
                .append("ext_name").append(":").append(this.ext_name)
                .append("\r\n")
                .append("ext_avatar").append(":").append(this.ext_avatar)
                .append("\r\n")
                .append("ext_extra").append(":").append(this.ext_extra)
                .append("\r\n")
                .append("}");
        return stringBuilder.toString();
    }
}
