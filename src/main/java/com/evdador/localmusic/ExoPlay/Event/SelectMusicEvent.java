/*
 * An empty event that LocalPlayListAdapter posts after storing the tapped position.
 */
package com.evdador.localmusic.ExoPlay.Event;

public class SelectMusicEvent {
}
