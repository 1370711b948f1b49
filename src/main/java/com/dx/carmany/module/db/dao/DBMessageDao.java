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
    public void insert(DBMessage... msgs);

    public void delete(DBMessage... msgs);

    public DBMessage queryMessage(String msgId);

    /**
     * Returns the number of deleted rows, 0 when nothing matched.
     */
    public int deleteMessage(String peer, String conversationType);

    /**
     * createTime is the boundary and limit caps how many rows come back.
     */
    public List<DBMessage> queryMessageAfter(String peer, String conversationType, long createTime, int limit);

    public List<DBMessage> queryMessageBefore(String peer, String conversationType, long createTime, int limit);

    public int updateMessageState(String id,String state);

    public int updateMessageRead(String peer,String conversationType);

    public int updateMessageContent(String msgId,String content);

    public int updateMessageSenderInfo(String id,String senderId,String senderExtId,String senderExtName,String senderExtAvatar,String senderExtExtra);

    /**
     * The long is the create-time bound: returns the sender's newest message created before createTime.
     */
    public DBMessage querySenderLastMessage(String senderId,long createTime);

    public int updateInterruptedMessageState();

    public int queryUnreadCount(String peer,String conversationType);

}
