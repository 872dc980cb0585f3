package com.evdador.freemusicpalyer.gamelive;

import android.media.AudioTrack;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The phone's audio hardware where Robolectric's stand-ins lack it (robolectric.properties names
 * these shadows).
 */
public class Device {

    /** An audio output that plays what is written at its sample rate, in the clock's time. */
    @Implements(AudioTrack.class)
    public static class AudioOutput extends ShadowAudioTrack {
        @RealObject
        AudioTrack track;
        private long playingSince = -1;

        @Implementation
        @Override
        protected void play() {
            super.play();
            if (playingSince < 0) {
                playingSince = SystemClock.elapsedRealtime();
            }
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            long played = playingSince < 0 ? 0 : (SystemClock.elapsedRealtime() - playingSince) * track.getSampleRate() / 1000;
            return (int) Math.min(super.getPlaybackHeadPosition(), played);
        }
    }

    /** An equalizer with a device's level range, -15 to 15 dB, whose bands start flat. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            int param = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
            ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            if (param == Equalizer.PARAM_LEVEL_RANGE) {
                return Optional.of(value.putShort((short) -1500).putShort((short) 1500).flip());
            } else if (param == Equalizer.PARAM_BAND_LEVEL) {
                return Optional.of(value.putShort((short) 0).flip());
            }
            return super.getDefaultParameter(parameter);
        }
    }
}
