/*
 * Drives the app under Robolectric from one JUnit method. It registers a length for each station
 * stream so the shadow MediaPlayer can prepare them, and copies files into the emulated Music
 * folder. It then opens Radio, steps to the next station and prints before and after, and opens
 * Local music and prints the song playing or the toast shown. Every step goes through the host
 * field, which is closed at the end.
 */
package com.evdador.freemusicpalyer.gamelive;

import android.os.Environment;
import android.widget.TextView;

import com.evdador.freemusicpalyer.gamelive.radio.PlayerQueueManager;
import com.evdador.freemusicpalyer.gamelive.radio.RadioPlaying;
import com.evdador.localmusic.ExoPlay.LocalMusicData;
import com.evdador.localmusic.ExoPlay.LocalMusicPlayerService;
import com.evdador.localmusic.ExoPlay.LocalPlayerActivity;
import com.evdador.localmusic.local.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The README's start command, not a test (the test run leaves it out): it starts the app as
 * Android would, taps each entry of the launcher and prints what the screens show. Robolectric's
 * player stands in for the stations' streams; -Dmusic.dir=FOLDER puts that folder's files into
 * the device's Music folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Host host = new Host();

    @Test
    public void start() throws Exception {
        for (String stream : host.app.getResources().getStringArray(R.array.station_streams)) {
            // MediaInfo(600000, 0) gives each stream a duration of 600000 ms, ten minutes, and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // With music.dir unset, the path "-" names no folder, listFiles gives null, and nothing is
        // copied.
        File[] songs = new File(System.getProperty("music.dir", "-")).listFiles();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // A fresh Robolectric file system may lack the Music folder; mkdirs creates it so the
        // copies below have a target.
        music.mkdirs();
        for (File song : songs == null ? new File[0] : songs) {
            // Only the top level of music.dir is copied; for a subfolder, Files.copy creates an
            // empty directory.
            Files.copy(song.toPath(), new File(music, song.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        System.out.println("Launcher: [" + host.app.getString(R.string.radio) + "] [" + host.app.getString(R.string.local_music) + "]");
        host.launch(R.id.btn_radio);
        RadioPlaying radio = host.activity(RadioPlaying.class);
        printRadio(radio);
        // host.run is called before the second print, so that print comes after the tap's work.
        radio.findViewById(R.id.iv_next).performClick();
        host.run();
        printRadio(radio);
        radio.finish();

        host.launch(R.id.btn_local);
        LocalPlayerActivity local = host.activity(LocalPlayerActivity.class);
        // A null activity means no player opened, which happens when the Music folder has no
        // songs, so the latest toast is printed instead.
        if (local == null) {
            System.out.println("Local music: " + ShadowToast.getTextOfLatestToast());
        } else {
            // Waits until the service's ExoPlayer reports playing before the song name is read.
            host.await(() -> LocalMusicPlayerService.mSimpleExoPlayer.isPlaying());
            TextView name = local.findViewById(com.evdador.localmusic.R.id.tv_name);
            System.out.println("Local music: playing " + name.getText() + "; play list:");
            for (Song song : LocalMusicData.getInstance().getSongList()) {
                System.out.println("  " + song.getName() + "  " + song.getPath());
            }
        }
        host.close();
    }

    private void printRadio(RadioPlaying radio) {
        PlayerQueueManager queue = PlayerQueueManager.getPlayerQueueManager();
        TextView title = radio.findViewById(R.id.tv_title);
        // getIndexByBean is 0-based, so +1 gives the station's place: the first station prints as
        // "station 1 of N". A current bean must exist, since getVideoId is called on it.
        System.out.println("Radio: " + title.getText() + ", station " + (queue.getIndexByBean(queue.getCurrentMusic()) + 1)
                + " of " + queue.getSize() + ", " + (queue.isPlaying() ? "playing " : "paused ") + queue.getCurrentMusic().getVideoId());
    }
}
