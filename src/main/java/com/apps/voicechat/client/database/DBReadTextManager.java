/*
 * Stores texts read aloud in a SQLite table of id, type, title and content. A lazily made single
 * instance opens read_text.db through the application object. Saving adds a row, and reading
 * returns contents newest first by id.
 */
package com.apps.voicechat.client.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.apps.voicechat.client.app.VoiceChatApplication;
import com.apps.voicechat.client.database.readtext.ReadTextInfo;

import java.util.ArrayList;
import java.util.List;

/** The history of texts read aloud, in SQLite. */
public class DBReadTextManager extends SQLiteOpenHelper {
    private static DBReadTextManager instance;

    /**
     * Synchronized so that two first calls cannot build two helpers. VoiceChatApplication.onCreate
     * must already have run, since the constructor uses its instance as the context.
     */
    public static synchronized DBReadTextManager getInstance() {
        if (instance == null) {
            instance = new DBReadTextManager();
        }
        return instance;
    }

    private DBReadTextManager() {
        // Version 1, and onUpgrade does nothing, so raising the version would leave the table as
        // it is.
        super(VoiceChatApplication.getInstance(), "read_text.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id grows with each insert, and getReadTextList sorts by it to get
        // newest first.
        db.execSQL("CREATE TABLE read_text (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, title TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call adds a new row, so saving the same text twice lists it twice.
     */
    public void saveTextToDBHistory(int type, String title, String content) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("title", title);
        values.put("content", content);
        getWritableDatabase().insert("read_text", null, values);
    }

    /** Newest first. */
    public List<ReadTextInfo> getReadTextList() {
        List<ReadTextInfo> list = new ArrayList<>();
        // Only content is read back; type and title are stored but not returned.
        // try-with-resources closes the cursor, and an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query("read_text", new String[]{"content"},
                null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                list.add(new ReadTextInfo(cursor.getString(0)));
            }
        }
        return list;
    }
}
