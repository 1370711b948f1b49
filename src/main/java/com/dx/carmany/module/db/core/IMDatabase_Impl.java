/*
 * Supplies the concrete Room database behind IMDatabase: it creates or checks the db_conversation
 * and db_message tables, tells Room which tables to watch for changes, can empty both tables, and
 * lazily builds one DAO of each kind. Room calls createOpenHelper when the database is first
 * needed. The open callback then either creates the tables in a new file or validates them in an
 * existing one, and onOpen sets up the invalidation tracker before any user callbacks run. Both
 * DAO getters lock on this database instance.
 */
package com.dx.carmany.module.db.core;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dx.carmany.module.db.dao.DBConversationDao;
import com.dx.carmany.module.db.dao.DBConversationDao_Impl;
import com.dx.carmany.module.db.dao.DBMessageDao;
import com.dx.carmany.module.db.dao.DBMessageDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class IMDatabase_Impl extends IMDatabase {
    /**
     * Volatile so that a DAO built under the lock in daoDBMessage is fully visible to threads that
     * take the unlocked fast path.
     */
    private volatile DBMessageDao _dBMessageDao;

    private volatile DBConversationDao _dBConversationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. Room compares the two hash strings passed at the
        // end with what the file stores, and the first one must stay equal to the value inserted
        // into room_master_table below.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column types and NOT NULL flags here must match the expected columns in
                // onValidateSchema. For example, msg_id is nullable TEXT in both places, and
                // changing it in only one place makes validation report a mismatch.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `db_conversation` (`id` TEXT NOT NULL, `peer` TEXT NOT NULL, `type` TEXT NOT NULL, `msg_id` TEXT, `last_time` INTEGER NOT NULL, `ext_id` TEXT, `ext_name` TEXT, `ext_avatar` TEXT, `ext_extra` TEXT, PRIMARY KEY(`id`))");
                // In both tables the TEXT id is the only primary key column, so two rows with the
                // same id cannot coexist.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `db_message` (`id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `msg_type` TEXT NOT NULL, `msg_content` TEXT NOT NULL, `state` TEXT NOT NULL, `is_self` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, `peer` TEXT NOT NULL, `conversation_type` TEXT NOT NULL, `sender_id` TEXT NOT NULL, `sender_ext_id` TEXT, `sender_ext_name` TEXT, `sender_ext_avatar` TEXT, `sender_ext_extra` TEXT, PRIMARY KEY(`id`))");
                // Room's bookkeeping table holds one row carrying the schema hash, which Room uses
                // to notice when the file's schema and this code disagree.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b622406ec397d5c77eb67c1a7d2b0dba')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the two entity tables are dropped; after that, each registered callback's
                // onDestructiveMigration runs in registration order.
                _db.execSQL("DROP TABLE IF EXISTS `db_conversation`");
                _db.execSQL("DROP TABLE IF EXISTS `db_message`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs after the tables exist in a newly created file; mCallbacks is null-checked
                // because a builder may register no callbacks.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before the callbacks run, so code
                // in a callback's onOpen finds both ready.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops Room's full-text-search sync triggers before any migration; onPostMigrate
                // re-creates nothing, because both CREATE statements above define plain tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column takes a name, an SQL type, a not-null flag, a primary-key position
                // (1 for id, 0 for all other columns), a default value and an origin; the map is
                // sized for the nine conversation columns.
                final HashMap<String, TableInfo.Column> _columnsDbConversation = new HashMap<String, TableInfo.Column>(9);
                _columnsDbConversation.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbConversation.put("peer", new TableInfo.Column("peer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbConversation.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbConversation.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbConversation.put("last_time", new TableInfo.Column("last_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbConversation.put("ext_id", new TableInfo.Column("ext_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbConversation.put("ext_name", new TableInfo.Column("ext_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbConversation.put("ext_avatar", new TableInfo.Column("ext_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbConversation.put("ext_extra", new TableInfo.Column("ext_extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDbConversation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDbConversation = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDbConversation = new TableInfo("db_conversation", _columnsDbConversation, _foreignKeysDbConversation, _indicesDbConversation);
                // TableInfo.read loads the live table's definition from the file, so that equals
                // can compare it with the expected definition built above.
                final TableInfo _existingDbConversation = TableInfo.read(_db, "db_conversation");
                if (!_infoDbConversation.equals(_existingDbConversation)) {
                    // The message names the table and its entity class and prints both
                    // definitions, which shows which column differs; Room then rejects the open
                    // with it.
                    return new RoomOpenHelper.ValidationResult(false, "db_conversation(com.dx.carmany.module.db.entity.DBConversation).\n"
                            + " Expected:\n" + _infoDbConversation + "\n"
                            + " Found:\n" + _existingDbConversation);
                }
                // Same check for db_message and its fourteen columns; the four sender_ext_ columns
                // are the only nullable ones.
                final HashMap<String, TableInfo.Column> _columnsDbMessage = new HashMap<String, TableInfo.Column>(14);
                _columnsDbMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("msg_type", new TableInfo.Column("msg_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("msg_content", new TableInfo.Column("msg_content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("is_self", new TableInfo.Column("is_self", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("peer", new TableInfo.Column("peer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("conversation_type", new TableInfo.Column("conversation_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("sender_id", new TableInfo.Column("sender_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("sender_ext_id", new TableInfo.Column("sender_ext_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("sender_ext_name", new TableInfo.Column("sender_ext_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("sender_ext_avatar", new TableInfo.Column("sender_ext_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMessage.put("sender_ext_extra", new TableInfo.Column("sender_ext_extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDbMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDbMessage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDbMessage = new TableInfo("db_message", _columnsDbMessage, _foreignKeysDbMessage, _indicesDbMessage);
                final TableInfo _existingDbMessage = TableInfo.read(_db, "db_message");
                if (!_infoDbMessage.equals(_existingDbMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "db_message(com.dx.carmany.module.db.entity.DBMessage).\n"
                            + " Expected:\n" + _infoDbMessage + "\n"
                            + " Found:\n" + _existingDbMessage);
                }
                // Reached only when both tables match, so the existing file is accepted as is.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b622406ec397d5c77eb67c1a7d2b0dba", "66084191f7e04477fbe456c625a326ab");
        // The file name comes from the configuration, which for this database is "im_" plus the
        // user id passed to IMDatabase.setUser.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The configuration's factory builds the actual SQLite helper, and the open callback above
        // decides whether tables are created or checked.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and observers are tracked on
        // the two table names alone; a new table must be added to this list before its changes
        // reach observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "db_conversation","db_message");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction: if the second delete throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the first, so no
            // table is left half cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `db_conversation`");
            _db.execSQL("DELETE FROM `db_message`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is skipped while an outer transaction is still open, because SQLite refuses
            // to vacuum inside a transaction; otherwise it shrinks the file after the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DBMessageDao daoDBMessage() {
        // Fast path without locking once the DAO exists. The second null check under the lock
        // stops two threads from each building a DAO, so every caller gets the same instance.
        if (_dBMessageDao != null) {
            return _dBMessageDao;
        } else {
            synchronized(this) {
                if(_dBMessageDao == null) {
                    _dBMessageDao = new DBMessageDao_Impl(this);
                }
                return _dBMessageDao;
            }
        }
    }

    @Override
    public DBConversationDao daoDBConversation() {
        // Same double-checked creation as daoDBMessage, using the same lock on this database.
        if (_dBConversationDao != null) {
            return _dBConversationDao;
        } else {
            synchronized(this) {
                if(_dBConversationDao == null) {
                    _dBConversationDao = new DBConversationDao_Impl(this);
                }
                return _dBConversationDao;
            }
        }
    }
}
