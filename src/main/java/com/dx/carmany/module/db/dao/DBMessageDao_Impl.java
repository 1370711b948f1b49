/*
 * Stores and reads chat message rows in the SQLite table db_message through Room. Insert and
 * delete adapters turn DBMessage objects into bound statements, and pooled shared statements run
 * the fixed UPDATE and DELETE queries. Each read builds a one-off query and copies every row it
 * returns into a new DBMessage. Every write runs in its own transaction on the shared
 * RoomDatabase, and each pooled statement is released only after that transaction has ended.
 * Arguments are bound by 1-based position in the order their ? markers appear in the SQL, which
 * can differ from the order of the Java parameters.
 */
package com.dx.carmany.module.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dx.carmany.module.db.entity.DBMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements each DBMessageDao operation as one SQL statement over db_message. All reads and
 * writes go through the single RoomDatabase passed to the constructor.
 */
public final class DBMessageDao_Impl implements DBMessageDao {
  /**
   * The database every statement and transaction runs against. The adapters and shared statements
   * below are bound to this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the 14-column insert for a whole DBMessage. It is used by insert(), which may
   * pass many messages in one call.
   */
  private final EntityInsertionAdapter<DBMessage> __insertionAdapterOfDBMessage;

  /**
   * Deletes rows by id only, taking that id from each DBMessage passed to delete(). The other
   * fields of the message are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<DBMessage> __deletionAdapterOfDBMessage;

  /**
   * Shared statements are compiled once and reused across calls: each method acquires one, binds
   * it, executes it and then releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateInterruptedMessageState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageContent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageSenderInfo;

  public DBMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The query text here fixes the column order, and bind() must fill positions 1 to 14 in that
    // same order. Adding a column means changing both places together.
    this.__insertionAdapterOfDBMessage = new EntityInsertionAdapter<DBMessage>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with an existing key or unique constraint
        // replace the old row rather than fail. Re-inserting a message therefore overwrites it
        // instead of throwing.
        return "INSERT OR REPLACE INTO `db_message` (`id`,`create_time`,`msg_type`,`msg_content`,`state`,`is_self`,`is_read`,`peer`,`conversation_type`,`sender_id`,`sender_ext_id`,`sender_ext_name`,`sender_ext_avatar`,`sender_ext_extra`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBMessage value) {
        // Each nullable String field is tested first, so a null field is stored as SQL NULL and is
        // never passed to bindString.
        if (value.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.id);
        }
        // create_time, is_self and is_read are read as primitives and bound directly with
        // bindLong. The int flags are widened to long, so there is no null case to handle for
        // them.
        statement.bindLong(2, value.create_time);
        if (value.msg_type == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.msg_type);
        }
        if (value.msg_content == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.msg_content);
        }
        if (value.state == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.state);
        }
        statement.bindLong(6, value.is_self);
        statement.bindLong(7, value.is_read);
        if (value.peer == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.peer);
        }
        if (value.conversation_type == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.conversation_type);
        }
        if (value.sender_id == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.sender_id);
        }
        if (value.sender_ext_id == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.sender_ext_id);
        }
        if (value.sender_ext_name == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.sender_ext_name);
        }
        if (value.sender_ext_avatar == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.sender_ext_avatar);
        }
        if (value.sender_ext_extra == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.sender_ext_extra);
        }
      }
    };
    this.__deletionAdapterOfDBMessage = new EntityDeletionOrUpdateAdapter<DBMessage>(__db) {
      @Override
      public String createQuery() {
        // The delete matches on id alone. A message whose id is null binds NULL, and in SQL `id =
        // NULL` matches no row, so such a message deletes nothing.
        return "DELETE FROM `db_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DBMessage value) {
        if (value.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears a whole conversation, meaning every row with the given peer and
        // conversation_type. If either argument is null, it binds NULL and matches no rows.
        final String _query = "DELETE FROM db_message WHERE peer=? AND conversation_type=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateInterruptedMessageState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves every message still in one of the three in-progress states to 'send_fail'. Rows in
        // any other state are left alone.
        final String _query = "UPDATE db_message SET state='send_fail' WHERE state= 'send_prepare' OR state= 'upload_item' OR state= 'sending'";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Bind order follows the SQL: the new state goes to position 1 and the id to position 2.
        final String _query = "UPDATE db_message SET state=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Position 1 takes the new content and position 2 takes the id. A null content stores NULL
        // in msg_content.
        final String _query = "UPDATE db_message SET msg_content=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets is_read to 1 on every row of the conversation, including the user's own messages.
        // queryUnreadCount only counts rows where is_self=0.
        final String _query = "UPDATE db_message SET is_read=1 WHERE peer=? AND conversation_type=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageSenderInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites the four sender_ext columns only when both the id and the sender_id match. The
        // SET values take positions 1 to 4 and the WHERE values take positions 5 and 6.
        final String _query = "UPDATE db_message SET sender_ext_id=?,sender_ext_name=?,sender_ext_avatar=?,sender_ext_extra=? WHERE id=? AND sender_id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(DBMessage... msgs) {
    // Fails fast if this runs on a thread that is inside a suspending transaction, because
    // blocking calls are not allowed there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insert runs once per element inside one transaction. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. With an
      // empty array, an empty transaction commits.
      __insertionAdapterOfDBMessage.insert(msgs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DBMessage... msgs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds each message's id and runs the delete once per message. The count of
      // deleted rows it returns is discarded here.
      __deletionAdapterOfDBMessage.handleMultiple(msgs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteMessage(String peer, String conversationType) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement if it is free, or a new one otherwise. It must be
    // released in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
    // Positions are 1-based and match the order of the ? markers: peer first, then
    // conversation_type.
    int _argIndex = 1;
    if (peer == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, peer);
    }
    _argIndex = 2;
    if (conversationType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationType);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows affected, which becomes the method's
      // result. Zero means nothing matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released only after endTransaction, so it stays held for the whole write
      // even when that write throws.
      __preparedStmtOfDeleteMessage.release(_stmt);
    }
  }

  @Override
  public int updateInterruptedMessageState() {
    __db.assertNotSuspendingTransaction();
    // This statement takes no arguments, so it runs as acquired without any binding.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInterruptedMessageState.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateInterruptedMessageState.release(_stmt);
    }
  }

  @Override
  public int updateMessageState(String id, String state) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageState.acquire();
    int _argIndex = 1;
    if (state == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, state);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageState.release(_stmt);
    }
  }

  @Override
  public int updateMessageContent(String id, String content) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageContent.acquire();
    int _argIndex = 1;
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageContent.release(_stmt);
    }
  }

  @Override
  public int updateMessageRead(String peer, String conversationType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageRead.acquire();
    int _argIndex = 1;
    if (peer == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, peer);
    }
    _argIndex = 2;
    if (conversationType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationType);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageRead.release(_stmt);
    }
  }

  @Override
  public int updateMessageSenderInfo(String id, String senderId, String senderExtId,
      String senderExtName, String senderExtAvatar, String senderExtExtra) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageSenderInfo.acquire();
    int _argIndex = 1;
    // The senderExt values fill positions 1 to 4 and the identifying id and senderId fill
    // positions 5 and 6, matching the SET-then-WHERE order in the SQL.
    if (senderExtId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, senderExtId);
    }
    _argIndex = 2;
    if (senderExtName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, senderExtName);
    }
    _argIndex = 3;
    if (senderExtAvatar == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, senderExtAvatar);
    }
    _argIndex = 4;
    if (senderExtExtra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, senderExtExtra);
    }
    _argIndex = 5;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 6;
    if (senderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, senderId);
    }
    // The transaction opens only after all six values are bound, so it covers just the execution
    // of the update.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageSenderInfo.release(_stmt);
    }
  }

  @Override
  public DBMessage queryMessage(String id) {
    // Each column is aliased to its own name so the lookups below can find it by name in the
    // cursor.
    final String _sql = "SELECT `db_message`.`id` AS `id`, `db_message`.`create_time` AS `create_time`, `db_message`.`msg_type` AS `msg_type`, `db_message`.`msg_content` AS `msg_content`, `db_message`.`state` AS `state`, `db_message`.`is_self` AS `is_self`, `db_message`.`is_read` AS `is_read`, `db_message`.`peer` AS `peer`, `db_message`.`conversation_type` AS `conversation_type`, `db_message`.`sender_id` AS `sender_id`, `db_message`.`sender_ext_id` AS `sender_ext_id`, `db_message`.`sender_ext_name` AS `sender_ext_name`, `db_message`.`sender_ext_avatar` AS `sender_ext_avatar`, `db_message`.`sender_ext_extra` AS `sender_ext_extra` FROM db_message WHERE id=?";
    // Gets a pooled query object sized for one argument. It is released in the finally block,
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs after binding and before the cursor is opened. The read must not happen on a thread
    // inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Opens the cursor without copying it and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A missing column
      // throws instead of reading the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "is_self");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfPeer = CursorUtil.getColumnIndexOrThrow(_cursor, "peer");
      final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_type");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfSenderExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_id");
      final int _cursorIndexOfSenderExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_name");
      final int _cursorIndexOfSenderExtAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_avatar");
      final int _cursorIndexOfSenderExtExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_extra");
      final DBMessage _result;
      // moveToFirst is false on an empty result, which leads to the null return.
      if (_cursor.moveToFirst()) {
        _result = new DBMessage();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.create_time = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.msg_type = _cursor.getString(_cursorIndexOfMsgType);
        _result.msg_content = _cursor.getString(_cursorIndexOfMsgContent);
        _result.state = _cursor.getString(_cursorIndexOfState);
        _result.is_self = _cursor.getInt(_cursorIndexOfIsSelf);
        _result.is_read = _cursor.getInt(_cursorIndexOfIsRead);
        _result.peer = _cursor.getString(_cursorIndexOfPeer);
        _result.conversation_type = _cursor.getString(_cursorIndexOfConversationType);
        _result.sender_id = _cursor.getString(_cursorIndexOfSenderId);
        _result.sender_ext_id = _cursor.getString(_cursorIndexOfSenderExtId);
        _result.sender_ext_name = _cursor.getString(_cursorIndexOfSenderExtName);
        _result.sender_ext_avatar = _cursor.getString(_cursorIndexOfSenderExtAvatar);
        _result.sender_ext_extra = _cursor.getString(_cursorIndexOfSenderExtExtra);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released. The order holds even if a getter
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DBMessage> queryMessageBefore(String peer, String conversationType, long createTime,
      int limit) {
    // The strict `<` leaves out messages whose time equals createTime. Passing the oldest loaded
    // time therefore does not fetch that message again, but other messages with the same time are
    // skipped too.
    final String _sql = "SELECT `db_message`.`id` AS `id`, `db_message`.`create_time` AS `create_time`, `db_message`.`msg_type` AS `msg_type`, `db_message`.`msg_content` AS `msg_content`, `db_message`.`state` AS `state`, `db_message`.`is_self` AS `is_self`, `db_message`.`is_read` AS `is_read`, `db_message`.`peer` AS `peer`, `db_message`.`conversation_type` AS `conversation_type`, `db_message`.`sender_id` AS `sender_id`, `db_message`.`sender_ext_id` AS `sender_ext_id`, `db_message`.`sender_ext_name` AS `sender_ext_name`, `db_message`.`sender_ext_avatar` AS `sender_ext_avatar`, `db_message`.`sender_ext_extra` AS `sender_ext_extra` FROM db_message WHERE peer=? AND conversation_type=? AND create_time<? ORDER BY create_time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 2;
    if (conversationType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationType);
    }
    _argIndex = 3;
    // createTime and limit are primitives and are bound with bindLong. In SQLite a negative LIMIT
    // means no limit, so limit=-1 returns every older message.
    _statement.bindLong(_argIndex, createTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "is_self");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfPeer = CursorUtil.getColumnIndexOrThrow(_cursor, "peer");
      final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_type");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfSenderExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_id");
      final int _cursorIndexOfSenderExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_name");
      final int _cursorIndexOfSenderExtAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_avatar");
      final int _cursorIndexOfSenderExtExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_extra");
      // The list is presized to the cursor's row count, so it never has to grow during the loop.
      final List<DBMessage> _result = new ArrayList<DBMessage>(_cursor.getCount());
      // moveToNext starts from before the first row, so every row is visited once. An empty result
      // returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final DBMessage _item;
        _item = new DBMessage();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.create_time = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.msg_type = _cursor.getString(_cursorIndexOfMsgType);
        _item.msg_content = _cursor.getString(_cursorIndexOfMsgContent);
        _item.state = _cursor.getString(_cursorIndexOfState);
        _item.is_self = _cursor.getInt(_cursorIndexOfIsSelf);
        _item.is_read = _cursor.getInt(_cursorIndexOfIsRead);
        _item.peer = _cursor.getString(_cursorIndexOfPeer);
        _item.conversation_type = _cursor.getString(_cursorIndexOfConversationType);
        _item.sender_id = _cursor.getString(_cursorIndexOfSenderId);
        _item.sender_ext_id = _cursor.getString(_cursorIndexOfSenderExtId);
        _item.sender_ext_name = _cursor.getString(_cursorIndexOfSenderExtName);
        _item.sender_ext_avatar = _cursor.getString(_cursorIndexOfSenderExtAvatar);
        _item.sender_ext_extra = _cursor.getString(_cursorIndexOfSenderExtExtra);
        // Each row becomes a new DBMessage, and rows are added in the query's descending order of
        // create_time.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DBMessage> queryMessageAfter(String peer, String conversationType, long createTime,
      int limit) {
    // The only differences from queryMessageBefore are `>` in place of `<` and ascending order.
    // The list therefore continues forward from createTime.
    final String _sql = "SELECT `db_message`.`id` AS `id`, `db_message`.`create_time` AS `create_time`, `db_message`.`msg_type` AS `msg_type`, `db_message`.`msg_content` AS `msg_content`, `db_message`.`state` AS `state`, `db_message`.`is_self` AS `is_self`, `db_message`.`is_read` AS `is_read`, `db_message`.`peer` AS `peer`, `db_message`.`conversation_type` AS `conversation_type`, `db_message`.`sender_id` AS `sender_id`, `db_message`.`sender_ext_id` AS `sender_ext_id`, `db_message`.`sender_ext_name` AS `sender_ext_name`, `db_message`.`sender_ext_avatar` AS `sender_ext_avatar`, `db_message`.`sender_ext_extra` AS `sender_ext_extra` FROM db_message WHERE peer=? AND conversation_type=? AND create_time>? ORDER BY create_time ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 2;
    if (conversationType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationType);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, createTime);
    _argIndex = 4;
    // limit is an int widened to long. It caps how many rows the cursor returns.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "is_self");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfPeer = CursorUtil.getColumnIndexOrThrow(_cursor, "peer");
      final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_type");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfSenderExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_id");
      final int _cursorIndexOfSenderExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_name");
      final int _cursorIndexOfSenderExtAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_avatar");
      final int _cursorIndexOfSenderExtExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_extra");
      // The list is presized to the row count. With no newer rows the method returns an empty
      // list.
      final List<DBMessage> _result = new ArrayList<DBMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBMessage _item;
        _item = new DBMessage();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.create_time = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.msg_type = _cursor.getString(_cursorIndexOfMsgType);
        _item.msg_content = _cursor.getString(_cursorIndexOfMsgContent);
        _item.state = _cursor.getString(_cursorIndexOfState);
        _item.is_self = _cursor.getInt(_cursorIndexOfIsSelf);
        _item.is_read = _cursor.getInt(_cursorIndexOfIsRead);
        _item.peer = _cursor.getString(_cursorIndexOfPeer);
        _item.conversation_type = _cursor.getString(_cursorIndexOfConversationType);
        _item.sender_id = _cursor.getString(_cursorIndexOfSenderId);
        _item.sender_ext_id = _cursor.getString(_cursorIndexOfSenderExtId);
        _item.sender_ext_name = _cursor.getString(_cursorIndexOfSenderExtName);
        _item.sender_ext_avatar = _cursor.getString(_cursorIndexOfSenderExtAvatar);
        _item.sender_ext_extra = _cursor.getString(_cursorIndexOfSenderExtExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DBMessage querySenderLastMessage(String senderId, long createTime) {
    // LIMIT 1 together with DESC order means the single row returned is the most recent one below
    // createTime.
    final String _sql = "SELECT `db_message`.`id` AS `id`, `db_message`.`create_time` AS `create_time`, `db_message`.`msg_type` AS `msg_type`, `db_message`.`msg_content` AS `msg_content`, `db_message`.`state` AS `state`, `db_message`.`is_self` AS `is_self`, `db_message`.`is_read` AS `is_read`, `db_message`.`peer` AS `peer`, `db_message`.`conversation_type` AS `conversation_type`, `db_message`.`sender_id` AS `sender_id`, `db_message`.`sender_ext_id` AS `sender_ext_id`, `db_message`.`sender_ext_name` AS `sender_ext_name`, `db_message`.`sender_ext_avatar` AS `sender_ext_avatar`, `db_message`.`sender_ext_extra` AS `sender_ext_extra` FROM db_message WHERE sender_id=? AND create_time<? ORDER BY create_time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    _argIndex = 2;
    // A null senderId binds NULL, so the lookup returns null because `sender_id = NULL` matches
    // nothing.
    _statement.bindLong(_argIndex, createTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_content");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "is_self");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfPeer = CursorUtil.getColumnIndexOrThrow(_cursor, "peer");
      final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_type");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfSenderExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_id");
      final int _cursorIndexOfSenderExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_name");
      final int _cursorIndexOfSenderExtAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_avatar");
      final int _cursorIndexOfSenderExtExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_ext_extra");
      final DBMessage _result;
      // Only the first row is read. Because the SQL already limits the result to one row, there is
      // nothing to skip.
      if (_cursor.moveToFirst()) {
        _result = new DBMessage();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.create_time = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.msg_type = _cursor.getString(_cursorIndexOfMsgType);
        _result.msg_content = _cursor.getString(_cursorIndexOfMsgContent);
        _result.state = _cursor.getString(_cursorIndexOfState);
        _result.is_self = _cursor.getInt(_cursorIndexOfIsSelf);
        _result.is_read = _cursor.getInt(_cursorIndexOfIsRead);
        _result.peer = _cursor.getString(_cursorIndexOfPeer);
        _result.conversation_type = _cursor.getString(_cursorIndexOfConversationType);
        _result.sender_id = _cursor.getString(_cursorIndexOfSenderId);
        _result.sender_ext_id = _cursor.getString(_cursorIndexOfSenderExtId);
        _result.sender_ext_name = _cursor.getString(_cursorIndexOfSenderExtName);
        _result.sender_ext_avatar = _cursor.getString(_cursorIndexOfSenderExtAvatar);
        _result.sender_ext_extra = _cursor.getString(_cursorIndexOfSenderExtExtra);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryUnreadCount(String peer, String conversationType) {
    // COUNT(*) always yields exactly one row, and that row holds 0 when nothing matches.
    final String _sql = "SELECT COUNT(*) FROM db_message WHERE is_read=0 AND peer=? AND conversation_type=? AND is_self=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (peer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peer);
    }
    _argIndex = 2;
    if (conversationType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // getInt(0) reads the single count column by position. The else branch returns 0 if the
      // cursor has no row at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // As in the other reads, the cursor is closed before the pooled query object is released.
      _cursor.close();
      _statement.release();
    }
  }
}
