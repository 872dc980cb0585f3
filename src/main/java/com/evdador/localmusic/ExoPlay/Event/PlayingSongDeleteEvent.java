package com.evdador.localmusic.ExoPlay.Event;

import com.evdador.localmusic.local.Song;

/**
 * Asks the player service to take the song out of the play queue.
 */
public class PlayingSongDeleteEvent {
    private final Song mDelete;

    public PlayingSongDeleteEvent(Song delete) {
        mDelete = delete;
    }

    public Song getDelete() {
        return mDelete;
    }
}
