/*
 * Launcher screen with two buttons. Radio builds one MusicBean for each entry of three parallel
 * string arrays, loads them into the shared PlayerQueueManager queue, and opens RadioPlaying on
 * the first. Local music scans the Music folder through LocalUtil; when songs are found it hands
 * them to LocalMusicData at position 0 and opens LocalPlayerActivity.
 */
package com.evdador.freemusicpalyer.gamelive;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdador.freemusicpalyer.gamelive.module.MusicBean;
import com.evdador.freemusicpalyer.gamelive.radio.PlayerQueueManager;
import com.evdador.freemusicpalyer.gamelive.radio.RadioPlaying;
import com.evdador.localmusic.ExoPlay.LocalMusicData;
import com.evdador.localmusic.ExoPlay.LocalPlayerActivity;
import com.evdador.localmusic.local.Song;
import com.evdador.localmusic.localdb.LocalDBHelper;
import com.evdador.localmusic.localutil.LocalUtil;
import com.evdador.localmusic.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: Radio opens the stations that ship with the app, Local music the songs in the
 * device's Music folder.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Creates the process-wide LocalDBHelper now, because deleteSongFromTable reads the static
        // instance directly and needs this call to have run first.
        LocalDBHelper.getInstance(this);
        findViewById(R.id.btn_radio).setOnClickListener(view -> openRadio());
        findViewById(R.id.btn_local).setOnClickListener(view -> openLocalMusic());
    }

    private void openRadio() {
        Resources res = getResources();
        String[] titles = res.getStringArray(R.array.station_titles);
        String[] thumbnails = res.getStringArray(R.array.station_thumbnails);
        String[] streams = res.getStringArray(R.array.station_streams);
        List<MusicBean> stations = new ArrayList<>();
        // The three arrays are read by the same index, so they must have the same length and
        // order; titles sets the count, and a shorter thumbnail or stream array throws.
        for (int i = 0; i < titles.length; i++) {
            stations.add(new MusicBean(titles[i], thumbnails[i], streams[i]));
        }
        // setQueue replaces any earlier queue, and the first station is then handed to
        // RadioPlaying as the one to open.
        PlayerQueueManager.getPlayerQueueManager().setQueue(stations);
        RadioPlaying.actionStart(this, stations.get(0));
    }

    private void openLocalMusic() {
        List<Song> songs = LocalUtil.getMusicFolderSongs();
        // When no audio file is found, a toast explains and no player opens.
        if (songs.isEmpty()) {
            ToastUtil.showMessage(getString(R.string.no_music), this);
            return;
        }
        LocalMusicData.getInstance().setCloudMusicList(songs);
        // Position 0 makes the first song in path order the current one.
        LocalMusicData.getInstance().setCurrentPosition(0);
        LocalPlayerActivity.startAction(this);
    }
}
