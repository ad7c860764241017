package com.zenvolio.app.database.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvolio.core.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The role's shop (business) conversations, kept in SQLite: who wrote, the last message and how
 * many of its messages are unread. The chat client writes them; the shop screens read them.
 */
public class ShoppingMsgConversationHandler {
    private static final String TABLE = "shop_conversation";
    private static DbHelper helper;
    private static Context helperContext;

    /** One shop conversation of a role. */
    public static class Conversation {
        public long id;
        public long rid;
        public String title;
        public String content;
        public int unread;
        public long mtime;
    }

    private static synchronized SQLiteDatabase db() {
        // A new application (as in each test run) opens its own database.
        if (helper == null || helperContext != BaseApplication.getContext()) {
            helperContext = BaseApplication.getContext();
            helper = new DbHelper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    /** True when one of the role's shop conversations has unread messages. */
    public static boolean isHasUnReadMessage(long rid) {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE rid = ? AND unread > 0",
                new String[]{String.valueOf(rid)});
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Stores a conversation (a new one when its id is 0) and returns its id. */
    public static long save(Conversation c) {
        ContentValues values = new ContentValues();
        values.put("rid", c.rid);
        values.put("title", c.title);
        values.put("content", c.content);
        values.put("unread", c.unread);
        values.put("mtime", c.mtime);
        if (c.id == 0) {
            c.id = db().insert(TABLE, null, values);
        } else {
            db().update(TABLE, values, "id = ?", new String[]{String.valueOf(c.id)});
        }
        return c.id;
    }

    /** The role's shop conversations, newest first. */
    public static List<Conversation> getConversations(long rid) {
        List<Conversation> list = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT id, rid, title, content, unread, mtime FROM " + TABLE
                + " WHERE rid = ? ORDER BY mtime DESC", new String[]{String.valueOf(rid)});
        try {
            while (cursor.moveToNext()) {
                Conversation c = new Conversation();
                c.id = cursor.getLong(0);
                c.rid = cursor.getLong(1);
                c.title = cursor.getString(2);
                c.content = cursor.getString(3);
                c.unread = cursor.getInt(4);
                c.mtime = cursor.getLong(5);
                list.add(c);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Marks all of the role's shop conversations read. */
    public static void clearUnread(long rid) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        db().update(TABLE, values, "rid = ?", new String[]{String.valueOf(rid)});
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "shop_message.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, rid INTEGER, title TEXT,"
                    + " content TEXT, unread INTEGER, mtime INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
