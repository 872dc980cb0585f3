/*
 * Carries one boolean, visibility, fixed when the event is built.
 */
package com.evdador.localmusic.ExoPlay.Event;

public class ProgressBarVisibleEvent {
    public final boolean visibility;

    public ProgressBarVisibleEvent(boolean visibility) {
        this.visibility = visibility;
    }
}
