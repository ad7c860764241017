package com.zenvolio.core.database.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvolio.core.BaseApplication;

/**
 * Small shared tables. The url_path table maps an uploaded file's server URL to the local file it
 * came from, so the local copy can be shown instead of downloading it again.
 */
public class CommonHandler {
    private static final String DB_NAME = "common.db";
    private static final String TABLE_URL_PATH = "url_path";
    private static DbHelper helper;
    private static Context helperContext;

    private static synchronized SQLiteDatabase db() {
        if (helper == null || helperContext != BaseApplication.getContext()) {
            helperContext = BaseApplication.getContext();
            helper = new DbHelper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    /** Stores (or replaces) the local path of the server URL. */
    public static void setupServerUrlLocalPathRelationship(String serverUrl, String localPath) {
        if (serverUrl == null || localPath == null) {
            return;
        }
        db().execSQL("INSERT OR REPLACE INTO " + TABLE_URL_PATH + " (server_url, local_path) VALUES (?, ?)",
                new Object[]{serverUrl, localPath});
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_URL_PATH + " (server_url TEXT PRIMARY KEY, local_path TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
