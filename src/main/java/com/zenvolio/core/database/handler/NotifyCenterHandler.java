/*
 * Stores notices per role in SQLite through one shared instance, and passes each saved notice to
 * the one registered listener. getInstance rebuilds that instance, closing the old helper, when
 * BaseApplication's context changes; a listener set on the old instance is not carried over. save
 * inserts, fills the bean's id, then calls the listener on the caller's thread. getUnReadCount,
 * getNotifies and markRead read or update the same rows by rid.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbNotifyBean;

import java.util.ArrayList;
import java.util.List;

/** The notice centre's store (SQLite, per role) and the one listener told of each new notice. */
public class NotifyCenterHandler {
    private static final String TABLE = "notify_center";
    private static NotifyCenterHandler instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    /**
     * Volatile, so a listener set or removed on one thread is seen by save running on another.
     */
    private volatile ReceiveNotifyListener listener;

    public interface ReceiveNotifyListener {
        /** May be called on any thread. */
        void onNotify(DbNotifyBean bean, long rid);
    }

    private NotifyCenterHandler(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "notify_center.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, rid INTEGER NOT NULL,"
                        + " title TEXT, content TEXT, ctime INTEGER, is_read INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The handler of the running application. */
    public static synchronized NotifyCenterHandler getInstance() {
        // The contexts are compared by identity, so any new context object gives a new instance
        // and helper.
        if (instance == null || instance.context != BaseApplication.getContext()) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new NotifyCenterHandler(BaseApplication.getContext());
        }
        return instance;
    }

    public void setListener(ReceiveNotifyListener listener) {
        this.listener = listener;
    }

    /** Forgets the listener if it is the given one. */
    public void removeListener(ReceiveNotifyListener listener) {
        // Only the listener now set is cleared, so a screen removing itself does not drop a newer
        // listener that replaced it.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Stores a new (unread) notice for the role and tells the listener. */
    public void save(DbNotifyBean bean, long rid) {
        ContentValues values = new ContentValues();
        values.put("rid", rid);
        values.put("title", bean.getTitle());
        values.put("content", bean.getContent());
        // A time of zero or less is replaced by now in the row only; the bean keeps its own value,
        // so a bean with ctime 0 reaches the listener still with 0.
        values.put("ctime", bean.getCtime() > 0 ? bean.getCtime() : System.currentTimeMillis());
        // The flag is stored as given, so a bean already marked read is not counted by
        // getUnReadCount.
        values.put("is_read", bean.isRead() ? 1 : 0);
        // insert returns -1 on failure; the bean then gets -1 and the listener is still told.
        bean.setId(helper.getWritableDatabase().insert(TABLE, null, values));
        // The field is read once into a local, so a removeListener on another thread between the
        // check and the call cannot make the call on null.
        ReceiveNotifyListener current = listener;
        if (current != null) {
            current.onNotify(bean, rid);
        }
    }

    public long getUnReadCount(long rid) {
        // Counts matching rows in the database without loading them.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE, "rid = ? AND is_read = 0",
                new String[]{String.valueOf(rid)});
    }

    /** The role's notices, newest first. */
    public List<DbNotifyBean> getNotifies(long rid) {
        List<DbNotifyBean> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "rid = ?", new String[]{String.valueOf(rid)},
                null, null, "ctime DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                DbNotifyBean bean = new DbNotifyBean();
                bean.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                bean.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                bean.setCtime(cursor.getLong(cursor.getColumnIndexOrThrow("ctime")));
                bean.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) != 0);
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Marks all the role's notices read. */
    public void markRead(long rid) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // Rows already read are left out of the update; the table ends up the same either way.
        helper.getWritableDatabase().update(TABLE, values, "rid = ? AND is_read = 0", new String[]{String.valueOf(rid)});
    }
}
