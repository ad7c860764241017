/*
 * Stores each role's conversations in SQLite and rebuilds MessageConversation beans from the rows.
 * save inserts a bean whose id is not positive and writes the new row id back into it, or else
 * updates the row with its id. The two listByRid forms share query, which sorts newest first. db()
 * builds a new helper whenever BaseApplication's context differs from the one the current helper
 * was made with.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.MessageConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles' conversations in SQLite (database {@link #DB_NAME}, table message_conversation). type is
 * MessageConversation.TYPE_CHAT (0) or TYPE_SHOP (1).
 */
public class MessageConversationHandler {
    public static final String DB_NAME = "message_conversation.db";
    private static final String TABLE = "message_conversation";
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        /**
         * Kept so db() can tell whether this helper belongs to the current application context.
         */
        final Context context;

        Helper(Context context) {
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT ids only grow, so query's id DESC puts the later-inserted row first
            // when times are equal.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, rid INTEGER, name TEXT,"
                    + " last_message TEXT, time INTEGER, unread INTEGER, type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        Context context = BaseApplication.getContext();
        // The check compares by identity; a different context object, even for the same app, gives
        // a new helper.
        if (helper == null || helper.context != context) {
            helper = new Helper(context);
        }
        return helper.getWritableDatabase();
    }

    /** Inserts the conversation (id 0, which gets its new id) or updates the one with its id. */
    public static void save(MessageConversation conversation) {
        ContentValues values = new ContentValues();
        values.put("rid", conversation.getRid());
        values.put("name", conversation.getName());
        values.put("last_message", conversation.getLastMessage());
        values.put("time", conversation.getTime());
        values.put("unread", conversation.getUnread());
        values.put("type", conversation.getType());
        // An id that is positive but has no row updates nothing, and the bean is not inserted.
        if (conversation.getId() > 0) {
            db().update(TABLE, values, "id = ?", new String[]{String.valueOf(conversation.getId())});
        } else {
            // SQLiteDatabase.insert returns -1 on failure; that id is stored, and since it is not
            // positive a later save inserts again.
            conversation.setId(db().insert(TABLE, null, values));
        }
    }

    /** The role's conversations of every type, newest first. */
    public static List<MessageConversation> listByRid(long rid) {
        return query("rid = ?", new String[]{String.valueOf(rid)});
    }

    /** The role's conversations of one type, newest first. */
    public static List<MessageConversation> listByRid(long rid, int type) {
        return query("rid = ? AND type = ?", new String[]{String.valueOf(rid), String.valueOf(type)});
    }

    private static List<MessageConversation> query(String where, String[] args) {
        List<MessageConversation> list = new ArrayList<>();
        // Null columns select every column; two rows with time 1000 and ids 4 and 7 come back as 7
        // then 4.
        Cursor cursor = db().query(TABLE, null, where, args, null, null, "time DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                MessageConversation conversation = new MessageConversation();
                // Columns are looked up by name, so their order in the table does not matter.
                conversation.setId(cursor.getLong(cursor.getColumnIndex("id")));
                conversation.setRid(cursor.getLong(cursor.getColumnIndex("rid")));
                conversation.setName(cursor.getString(cursor.getColumnIndex("name")));
                conversation.setLastMessage(cursor.getString(cursor.getColumnIndex("last_message")));
                conversation.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                conversation.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
                conversation.setType(cursor.getInt(cursor.getColumnIndex("type")));
                list.add(conversation);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
