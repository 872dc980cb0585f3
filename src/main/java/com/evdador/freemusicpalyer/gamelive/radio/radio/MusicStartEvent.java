/*
 * A marker with no fields; only its type carries meaning.
 */
package com.evdador.freemusicpalyer.gamelive.radio.radio;

public class MusicStartEvent {
}
