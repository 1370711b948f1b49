/*
 * Holds one Room database per logged-in user: setUser opens a file named after the user and
 * replaces the shared instance, and getInstance hands out that instance and, through it, its two
 * DAOs.
 */
package com.dx.carmany.module.db.core;

import android.text.TextUtils;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dx.carmany.module.db.dao.DBConversationDao;
import com.dx.carmany.module.db.dao.DBMessageDao;
import com.dx.carmany.module.log.IMLogger;
import com.sd.lib.context.FContext;
import com.sd.lib.log.FLogger;

public abstract class IMDatabase extends RoomDatabase {
    private static IMDatabase sInstance;

    public static IMDatabase getInstance() {
        final IMDatabase instance = sInstance;
        if (instance == null) {
            // Thrown when setUser has not run yet, so any DAO access must come after a user is
            // set.
            throw new RuntimeException("");
        }
        return instance;
    }

    public static synchronized void setUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            throw new RuntimeException("userId is empty");
        }

        // Closing the old instance first means that switching from user a to user b opens the
        // database file im_b and leaves im_a closed.
        if (sInstance != null) {
            sInstance.close();
        }

        sInstance = Room.databaseBuilder(FContext.get(), IMDatabase.class, "im_" + userId)
                .allowMainThreadQueries() //数据库执行查询操作允许在主线程
                .build();
        FLogger.get(IMLogger.class).info(IMDatabase.class.getSimpleName() + " setUser:" + userId);
    }

    public abstract DBMessageDao daoDBMessage();

    public abstract DBConversationDao daoDBConversation();
}
