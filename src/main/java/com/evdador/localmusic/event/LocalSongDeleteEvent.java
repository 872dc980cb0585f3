package com.evdador.localmusic.event;

import com.evdador.localmusic.local.Song;

/**
 * Tells that the song's file is being deleted from the device.
 */
public class LocalSongDeleteEvent {
    public final Song song;

    public LocalSongDeleteEvent(Song song) {
        this.song = song;
    }
}
