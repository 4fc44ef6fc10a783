/*
 * Keeps the fetched audio list in a SQLite table keyed by the server's id, with a download column.
 * Every method opens the database, does its work and closes the helper, so no connection outlives
 * a call. Refreshing the list never touches the download column. update changes that column alone,
 * and updateAudiosDownloadState copies the stored flags onto the shared MainActivity.audios list.
 */
package com.jalnozo.mirdamadmadahi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio list kept on the device: the last list fetched and which audios are downloaded.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {
    static final String DB_NAME = "audios.db";
    static final String TABLE = "audios";

    public DatabaseAdapter(Context context) {
        // The schema is version 1 and onUpgrade is empty, so changing the table's columns means
        // raising this number and writing upgrade code; otherwise existing installs keep the old
        // table.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, title TEXT, audio TEXT, "
                + "thumbnail TEXT, download INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Audio> getAllAudios() {
        ArrayList<Audio> audios = new ArrayList<>();
        // A null column list returns every column in table order, which the reads of indexes 0 to
        // 4 below depend on. Rows come back ordered by id.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            Audio audio = new Audio(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            audio.setDownload(cursor.getInt(4) == 1);
            audios.add(audio);
        }
        cursor.close();
        close();
        return audios;
    }

    /**
     * Stores each audio, keeping the download flag of one already stored.
     */
    public void saveAudios(List<Audio> audios) {
        SQLiteDatabase db = getWritableDatabase();
        for (Audio audio : audios) {
            ContentValues values = new ContentValues();
            values.put("title", audio.getTitle());
            values.put("audio", audio.getAudio());
            values.put("thumbnail", audio.getThumbnail());
            // The update leaves download alone. Only when no row has this id is the id added and a
            // row inserted, where download takes its default 0. Example: saving audio 2 after it
            // was marked downloaded keeps one row, still flagged 1.
            if (db.update(TABLE, values, "id=?", new String[]{audio.getId() + ""}) == 0) {
                values.put("id", audio.getId());
                db.insert(TABLE, null, values);
            }
        }
        close();
    }

    public void update(boolean download, int id) {
        ContentValues values = new ContentValues();
        values.put("download", download ? 1 : 0);
        getWritableDatabase().update(TABLE, values, "id=?", new String[]{id + ""});
        close();
    }

    /**
     * Sets the download flag of each audio of MainActivity.audios from the database.
     */
    public void updateAudiosDownloadState() {
        for (Audio stored : getAllAudios()) {
            for (Audio audio : MainActivity.audios) {
                if (audio.getId() == stored.getId()) {
                    audio.setDownload(stored.isDownload());
                }
            }
        }
    }
}
