/*
 * SQLite store of named playlists in two tables: playlist holds each name once, and playlist_song
 * holds one row per playlist and song path. getInstance is synchronized and keeps one helper bound
 * to the application context. The instance methods and the static deleteSongFromTable all go
 * through that single stored helper.
 */
package com.evdador.localmusic.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdador.localmusic.local.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlists and their songs. The app's start opens it once with getInstance, and the static
 * calls use that one helper.
 */
public class LocalDBHelper extends SQLiteOpenHelper {
    private static LocalDBHelper sInstance;

    private LocalDBHelper(Context context) {
        // Database file local_music.db at schema version 1; onCreate runs only when the file does
        // not exist yet.
        super(context, "local_music.db", null, 1);
    }

    public static synchronized LocalDBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept instead of the caller's, so the static field does
            // not hold an activity that was passed in.
            sInstance = new LocalDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playlist (name TEXT PRIMARY KEY)");
        // The key (playlist, path) allows a song once per playlist, but in any number of
        // playlists.
        db.execSQL("CREATE TABLE playlist_song (playlist TEXT NOT NULL, name TEXT, path TEXT NOT NULL,"
                + " PRIMARY KEY (playlist, path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<String> getPlaylists() {
        List<String> names = new ArrayList<>();
        // Names come sorted by SQLite's default text comparison, and try-with-resources closes the
        // cursor; an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM playlist ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /**
     * Stores the song in the named playlist, creating the playlist when it is new.
     */
    public void addSongToPlaylist(String playlist, Song song) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues list = new ContentValues();
        list.put("name", playlist);
        // CONFLICT_IGNORE leaves an existing playlist of that name untouched, so naming it again
        // adds no second row.
        db.insertWithOnConflict("playlist", null, list, SQLiteDatabase.CONFLICT_IGNORE);
        ContentValues row = new ContentValues();
        row.put("playlist", playlist);
        row.put("name", song.getName());
        row.put("path", song.getPath());
        // CONFLICT_REPLACE overwrites the row with the same playlist and path, so adding a song
        // twice keeps one row with the newer name.
        db.insertWithOnConflict("playlist_song", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removes the song from every playlist.
     */
    public static void deleteSongFromTable(Song song) {
        // Matched by path alone, bound through the ? placeholder; the playlist rows stay, even
        // when left with no songs.
        sInstance.getWritableDatabase().delete("playlist_song", "path = ?", new String[]{song.getPath()});
    }
}
