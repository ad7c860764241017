/*
 * Keeps feeds not yet on the server in a SQLite table keyed by feed id, role and list kind, each
 * stored as MyFeed's Gson JSON beside the columns used to filter and sort. saveFeed writes or
 * replaces a row, deleteFeedByFeedId removes one, and getFailureFeedListByRoleId reads back the
 * newest failed one. All three go through db(), which builds a new helper whenever the application
 * context changes.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * The feeds kept on the device until the server has them, per role and list kind (0 = the map).
 * A feed whose send failed is flagged, so it can be offered for resending later.
 */
public class FeedHandler {
    private static final String TABLE = "local_feed";
    private static DbHelper helper;
    private static Context helperContext;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "local_feed.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // With the three-column primary key, the same feed id can be stored once per role and
            // kind; a save replaces only the row with all three equal.
            db.execSQL("CREATE TABLE " + TABLE + " (feed_id INTEGER NOT NULL, rid INTEGER NOT NULL,"
                    + " kind INTEGER NOT NULL, failure INTEGER NOT NULL, feed_time INTEGER NOT NULL,"
                    + " json TEXT NOT NULL, PRIMARY KEY (feed_id, rid, kind))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        // Contexts are compared by identity; when BaseApplication gives another context, the old
        // helper is closed and a new one is built on it.
        if (helperContext != BaseApplication.getContext()) {
            if (helper != null) {
                helper.close();
            }
            helperContext = BaseApplication.getContext();
            helper = new DbHelper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    /** Stores the feed under the role, replacing the one with the same id. */
    public static void saveFeed(MyFeed feed, long rid, int kind) {
        ContentValues values = new ContentValues();
        values.put("feed_id", feed.getFeedId());
        values.put("rid", rid);
        values.put("kind", kind);
        // The flag is copied into its own column so the failure query can filter without parsing
        // the JSON.
        values.put("failure", feed.isSendingFailure() ? 1 : 0);
        values.put("feed_time", feed.getFeedTime());
        values.put("json", MyGsonUtils.gson.toJson(feed));
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteFeedByFeedId(long feedId, long rid, int kind) {
        db().delete(TABLE, "feed_id = ? AND rid = ? AND kind = ?",
                new String[]{String.valueOf(feedId), String.valueOf(rid), String.valueOf(kind)});
    }

    /** The role's latest feed whose send failed, or null. */
    public static MyFeed getFailureFeedListByRoleId(long rid, int kind) {
        // With feed_time DESC and a limit of "1", at most one feed comes back, the most recent
        // failed one, despite the method's name.
        Cursor cursor = db().query(TABLE, new String[]{"json"}, "rid = ? AND kind = ? AND failure = 1",
                new String[]{String.valueOf(rid), String.valueOf(kind)}, null, null, "feed_time DESC", "1");
        try {
            if (cursor.moveToFirst()) {
                MyFeed feed = MyGsonUtils.gson.fromJson(cursor.getString(0), MyFeed.class);
                // The row matched failure = 1, so the parsed feed is flagged whatever its JSON
                // holds.
                feed.setSendingFailure(true);
                return feed;
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
