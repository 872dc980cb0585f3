/*
 * Walks the public Music directory recursively and keeps files whose lower-cased extension is in a
 * fixed list; it also deletes a song's file by its path. addSongs recurses, appending into one
 * shared list that getMusicFolderSongs sorts once at the end.
 */
package com.evdador.localmusic.localutil;

import android.content.Context;
import android.os.Environment;

import com.evdador.localmusic.local.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocalUtil {
    private static final List<String> AUDIO_EXTENSIONS =
            Arrays.asList("mp3", "wav", "m4a", "aac", "ogg", "flac", "opus");

    /**
     * The audio files in the device's Music folder and the folders below it, sorted by path. A
     * song is named by its file name without the extension.
     */
    public static List<Song> getMusicFolderSongs() {
        List<Song> songs = new ArrayList<>();
        addSongs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), songs);
        // Compares whole paths as strings, so upper case sorts before lower case and each folder's
        // files stay together.
        Collections.sort(songs, (a, b) -> a.getPath().compareTo(b.getPath()));
        return songs;
    }

    private static void addSongs(File folder, List<Song> songs) {
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, which adds no songs instead of
        // failing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // dot > 0 skips names with no extension and names such as .mp3; Song.MP3 matches as
            // mp3 and is named Song.
            int dot = name.lastIndexOf('.');
            if (file.isDirectory()) {
                addSongs(file, songs);
            } else if (dot > 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                songs.add(new Song(name.substring(0, dot), file.getPath()));
            }
        }
    }

    public static boolean deleteSongFile(Context context, Song song) {
        // File.delete returns false when nothing was removed, for example when the file is already
        // gone.
        return new File(song.getPath()).delete();
    }
}
