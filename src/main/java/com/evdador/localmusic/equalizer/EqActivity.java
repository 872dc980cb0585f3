/*
 * Opens an android.media.audiofx.Equalizer at priority 0 on the audio session id kept by
 * LocalMusicData, then builds a label and a SeekBar for each band. SeekBar progress starts at 0,
 * so each slider is offset by the minimum of the band level range, and a move writes minimum plus
 * progress back as the band's level. The Equalizer lives until onDestroy releases it.
 */
package com.evdador.localmusic.equalizer;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdador.localmusic.ExoPlay.LocalMusicData;
import com.evdador.localmusic.R;
import com.evdador.localmusic.util.ToastUtil;

/**
 * One slider for each band of an Equalizer on the player's audio session; moving a slider sets
 * that band's level. Where the device gives no Equalizer, the screen says so and closes.
 */
public class EqActivity extends AppCompatActivity {
    Equalizer mEqualizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq);
        LinearLayout llBands = findViewById(R.id.ll_bands);
        try {
            // The constructor throws a RuntimeException, such as UnsupportedOperationException or
            // IllegalArgumentException, when the effect or session is not available; the catch
            // ends the screen before any slider is built.
            mEqualizer = new Equalizer(0, LocalMusicData.getInstance().getSessionID());
            mEqualizer.setEnabled(true);
        } catch (RuntimeException e) {
            ToastUtil.showMessage(getString(R.string.eq_error), this);
            finish();
            return;
        }
        // Levels are in millibels: for a range of -1500 to 1500 the slider max is 3000, and a band
        // at 0 starts at progress 1500.
        short minLevel = mEqualizer.getBandLevelRange()[0];
        short maxLevel = mEqualizer.getBandLevelRange()[1];
        for (short band = 0; band < mEqualizer.getNumberOfBands(); band++) {
            TextView label = new TextView(this);
            // getCenterFreq gives milliHertz, so integer division by 1000 gives Hertz; 60000 shows
            // as 60 Hz.
            label.setText(mEqualizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar seekBar = new SeekBar(this);
            seekBar.setMax(maxLevel - minLevel);
            seekBar.setProgress(mEqualizer.getBandLevel(band) - minLevel);
            // The loop variable changes on each pass, so the listener captures this final copy.
            final short thisBand = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // fromUser is not checked, so any progress change writes a level; with a range
                    // of -1500 to 1500, progress 1800 sets 300.
                    mEqualizer.setBandLevel(thisBand, (short) (minLevel + progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            llBands.addView(label);
            llBands.addView(seekBar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the constructor failed and the screen finished early.
        if (mEqualizer != null) {
            mEqualizer.release();
        }
    }
}
