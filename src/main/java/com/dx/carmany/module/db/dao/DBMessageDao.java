package com.dx.carmany.module.db.dao;

import com.dx.carmany.module.db.entity.DBMessage;

import java.util.List;

/***
 * 描述： 消息DB Dao对象
 */
public interface DBMessageDao {


    /**
     * Takes any number of messages, including none.
     */
    public void insert(DBMessage... users);

    public void delete(DBMessage... users);

    public DBMessage queryMessage(String msgId);

    /**
     * Returns the number of deleted rows, 0 when nothing matched.
     */
    public int deleteMessage(String msgId, String conversationId);

    /**
     * time is the boundary and limit caps how many rows come back.
     */
    public List<DBMessage> queryMessageAfter(String conversationId, String conversationType, long time, int limit);

    public List<DBMessage> queryMessageBefore(String conversationId, String conversationType, long time, int limit);

    public int updateMessageState(String msgId,String msgType);

    public int updateMessageRead(String msgId,String time);

    public int updateMessageContent(String msgId,String content);

    public int updateMessageSenderInfo(String msgId,String senderId,String senderName,String senderAlias,String senderAvatar,String senderExtra);

    /**
     * senderId is a long here, unlike the String ids taken by the other methods.
     */
    public DBMessage querySenderLastMessage(String conversationId,long senderId);

    public int updateInterruptedMessageState();

    public int queryUnreadCount(String conversationId,String conversationType);

}
