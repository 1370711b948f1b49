/*
 * Declares the data access operations on stored conversations: batch insert, delete and update,
 * reads of every row or of one row by peer and type, and an update of the ext fields.
 */
package com.dx.carmany.module.db.dao;

import com.dx.carmany.module.db.entity.DBConversation;

import java.util.List;

/***
 * 描述： 会话Dao对象
 */
public interface DBConversationDao {


    public void insert(DBConversation... conversations);

    public void delete(DBConversation... conversations);

    public void update(DBConversation... conversations);

    public List<DBConversation> queryAll();

    public DBConversation query(String peer, String conversationType);

    public int updateConversationExt(String peer,String conversationType,String ext_id,String ext_name,String ext_avatar,String ext_extra);

}
