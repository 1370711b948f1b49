/*
 * Implements DBConversationDao with Room on the db_conversation table. The constructor prepares
 * one adapter or shared statement for each write: insert-or-replace, delete by id, update by id,
 * and an update of the four ext columns by peer and type. Each write method runs inside its own
 * transaction, so a batch is either kept whole or rolled back. The two read methods map cursor
 * rows to DBConversation fields column by column. Acquired statements and cursors are released in
 * finally blocks.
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

import com.dx.carmany.module.db.entity.DBConversation;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DBConversationDao_Impl implements DBConversationDao {
  // Database handle shared by every adapter and statement below; every transaction here begins and
  // ends on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DBConversation> __insertionAdapterOfDBConversation;

  private final EntityDeletionOrUpdateAdapter<DBConversation> __deletionAdapterOfDBConversation;

  private final EntityDeletionOrUpdateAdapter<DBConversation> __updateAdapterOfDBConversation;

  // Reused statement for updateConversationExt; each call must acquire it before binding and
  // release it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfUpdateConversationExt;

  public DBConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBConversation = new EntityInsertionAdapter<DBConversation>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with an existing key or unique constraint
        // overwrites the old row instead of failing. The nine placeholders are filled in column
        // order by bind below.
        return "INSERT OR REPLACE INTO `db_conversation` (`id`,`peer`,`type`,`msg_id`,`last_time`,`ext_id`,`ext_name`,`ext_avatar`,`ext_extra`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBConversation value) {
        // Each String field binds NULL when it is null, and its position (1 to 9) must match its
        // place in the column list of createQuery.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.peer == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.peer);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.msg_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.msg_id);
        }
        // last_time is a primitive long, so it is always bound as a number and never as NULL.
        stmt.bindLong(5, value.last_time);
        if (value.ext_id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ext_id);
        }
        if (value.ext_name == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ext_name);
        }
        if (value.ext_avatar == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ext_avatar);
        }
        if (value.ext_extra == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.ext_extra);
        }
      }
    };
    this.__deletionAdapterOfDBConversation = new EntityDeletionOrUpdateAdapter<DBConversation>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone. An entity whose id is null binds NULL, and id = NULL is
        // never true in SQL, so nothing is deleted for it.
        return "DELETE FROM `db_conversation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBConversation value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfDBConversation = new EntityDeletionOrUpdateAdapter<DBConversation>(__db) {
      @Override
      public String createQuery() {
        // There are ten placeholders: nine SET values plus the id in the WHERE clause. OR ABORT
        // makes a constraint violation fail the statement instead of replacing rows.
        return "UPDATE OR ABORT `db_conversation` SET `id` = ?,`peer` = ?,`type` = ?,`msg_id` = ?,`last_time` = ?,`ext_id` = ?,`ext_name` = ?,`ext_avatar` = ?,`ext_extra` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBConversation value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.peer == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.peer);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.msg_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.msg_id);
        }
        stmt.bindLong(5, value.last_time);
        if (value.ext_id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ext_id);
        }
        if (value.ext_name == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ext_name);
        }
        if (value.ext_avatar == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ext_avatar);
        }
        if (value.ext_extra == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.ext_extra);
        }
        // The id is bound a second time at position 10 for the WHERE clause, so the row is found
        // by the entity's own id. A null id matches no row.
        if (value.id == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.id);
        }
      }
    };
    this.__preparedStmtOfUpdateConversationExt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the ext columns change. Rows are selected by peer and type, not by id, so every row
        // sharing both values is updated at once.
        final String _query = "UPDATE db_conversation SET ext_id=?,ext_name=?,ext_avatar=?,ext_extra=? WHERE peer=? AND type=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(DBConversation... users) {
    // The transaction state is checked before the transaction begins, as every method in this
    // class does before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If inserting any entity throws, setTransactionSuccessful is skipped and endTransaction
      // rolls back the whole batch. For example, with three conversations where the second fails,
      // none of them is kept.
      __insertionAdapterOfDBConversation.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DBConversation... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of deleted rows, and that count is discarded here.
      __deletionAdapterOfDBConversation.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DBConversation... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As in delete, the affected-row count is discarded. An entity whose id has no row changes
      // nothing and raises no error.
      __updateAdapterOfDBConversation.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateConversationExt(String peer, String conversationType, String ext_id,
      String ext_name, String ext_avatar, String ext_extra) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConversationExt.acquire();
    // Positions 1 to 4 follow the SET list and 5 to 6 the WHERE clause. A null peer or type binds
    // NULL, so the WHERE never matches and the result is 0.
    int _argIndex = 1;
    if (ext_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ext_id);
    }
    _argIndex = 2;
    if (ext_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ext_name);
    }
    _argIndex = 3;
    if (ext_avatar == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ext_avatar);
    }
    _argIndex = 4;
    if (ext_extra == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ext_extra);
    }
    _argIndex = 5;
    if (peer == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, peer);
    }
    _argIndex = 6;
    if (conversationType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationType);
    }
    __db.beginTransaction();
    try {
      // Returns how many rows were changed. For example, the result is 0 when no conversation has
      // this peer and type.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared pool only after the transaction has ended, on both
      // success and failure.
      __preparedStmtOfUpdateConversationExt.release(_stmt);
    }
  }

  @Override
  public DBConversation query(String peer, String conversationType) {
    final String _sql = "SELECT `db_conversation`.`id` AS `id`, `db_conversation`.`peer` AS `peer`, `db_conversation`.`type` AS `type`, `db_conversation`.`msg_id` AS `msg_id`, `db_conversation`.`last_time` AS `last_time`, `db_conversation`.`ext_id` AS `ext_id`, `db_conversation`.`ext_name` AS `ext_name`, `db_conversation`.`ext_avatar` AS `ext_avatar`, `db_conversation`.`ext_extra` AS `ext_extra` FROM db_conversation WHERE peer=? AND type=?";
    // The 2 is the number of bind arguments, matching the two placeholders in the query.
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
      // Column positions are looked up once by name before any row is read. A missing column
      // throws instead of returning -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPeer = CursorUtil.getColumnIndexOrThrow(_cursor, "peer");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
      final int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
      final int _cursorIndexOfExtAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_avatar");
      final int _cursorIndexOfExtExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_extra");
      final DBConversation _result;
      // Only the first matching row is read. If peer and type match several rows, the others are
      // ignored; if they match none, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new DBConversation();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.peer = _cursor.getString(_cursorIndexOfPeer);
        _result.type = _cursor.getString(_cursorIndexOfType);
        _result.msg_id = _cursor.getString(_cursorIndexOfMsgId);
        _result.last_time = _cursor.getLong(_cursorIndexOfLastTime);
        _result.ext_id = _cursor.getString(_cursorIndexOfExtId);
        _result.ext_name = _cursor.getString(_cursorIndexOfExtName);
        _result.ext_avatar = _cursor.getString(_cursorIndexOfExtAvatar);
        _result.ext_extra = _cursor.getString(_cursorIndexOfExtExtra);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both still happen when mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DBConversation> queryAll() {
    // The query has no ORDER BY, so SQL gives no guarantee about the order of the returned list.
    final String _sql = "SELECT `db_conversation`.`id` AS `id`, `db_conversation`.`peer` AS `peer`, `db_conversation`.`type` AS `type`, `db_conversation`.`msg_id` AS `msg_id`, `db_conversation`.`last_time` AS `last_time`, `db_conversation`.`ext_id` AS `ext_id`, `db_conversation`.`ext_name` AS `ext_name`, `db_conversation`.`ext_avatar` AS `ext_avatar`, `db_conversation`.`ext_extra` AS `ext_extra` FROM db_conversation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPeer = CursorUtil.getColumnIndexOrThrow(_cursor, "peer");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final int _cursorIndexOfExtId = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_id");
      final int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
      final int _cursorIndexOfExtAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_avatar");
      final int _cursorIndexOfExtExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_extra");
      // The list is sized to the row count. An empty table yields an empty list, never null.
      final List<DBConversation> _result = new ArrayList<DBConversation>(_cursor.getCount());
      // moveToNext starts before the first row, so each row, the first included, is mapped exactly
      // once.
      while(_cursor.moveToNext()) {
        final DBConversation _item;
        _item = new DBConversation();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.peer = _cursor.getString(_cursorIndexOfPeer);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.msg_id = _cursor.getString(_cursorIndexOfMsgId);
        _item.last_time = _cursor.getLong(_cursorIndexOfLastTime);
        _item.ext_id = _cursor.getString(_cursorIndexOfExtId);
        _item.ext_name = _cursor.getString(_cursorIndexOfExtName);
        _item.ext_avatar = _cursor.getString(_cursorIndexOfExtAvatar);
        _item.ext_extra = _cursor.getString(_cursorIndexOfExtExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
