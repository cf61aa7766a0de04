// Working replacement for the download library's store (see DownloadManger): one SQLite row per url with its
// target, sizes and status, kept across restarts.
package com.ibb.down.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ibb.down.entity.DownloadData;

public class Db extends SQLiteOpenHelper {
    private static final String TABLE = "download";
    private static Db instance;

    public static synchronized Db getInstance(Context context) {
        if (instance == null) instance = new Db(context.getApplicationContext());
        return instance;
    }

    private Db(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, path TEXT, name TEXT,"
                + " current_size INTEGER, total_size INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The saved state of url, or null when it was never started (or deleted). */
    public DownloadData getData(String url) {
        if (url == null) return null;
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"path", "name", "current_size", "total_size", "status"},
                "url = ?", new String[]{url}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            DownloadData data = new DownloadData();
            data.setUrl(url);
            data.setPath(c.getString(0));
            data.setName(c.getString(1));
            data.setCurrentSize(c.getLong(2));
            data.setTotalSize(c.getLong(3));
            data.setStatus(c.getInt(4));
            return data;
        }
    }

    public void saveData(DownloadData data) {
        ContentValues values = new ContentValues();
        values.put("url", data.getUrl());
        values.put("path", data.getPath());
        values.put("name", data.getName());
        values.put("current_size", data.getCurrentSize());
        values.put("total_size", data.getTotalSize());
        values.put("status", data.getStatus());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteData(String url) {
        if (url != null) getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
