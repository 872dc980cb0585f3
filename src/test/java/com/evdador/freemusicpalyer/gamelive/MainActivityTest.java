/*
 * Drives the launcher through Host. It registers every station stream with the shadow media player
 * and taps the radio entry, then checks the radio screen's title, the queue, the playing state and
 * the service. It then taps the local entry twice: first with an empty Music folder, then after
 * two WAV files are written there.
 */
package com.evdador.freemusicpalyer.gamelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdador.freemusicpalyer.gamelive.radio.PlayerQueueManager;
import com.evdador.freemusicpalyer.gamelive.radio.RadioPlaying;
import com.evdador.freemusicpalyer.gamelive.radio.RadioService;
import com.evdador.localmusic.ExoPlay.LocalMusicData;
import com.evdador.localmusic.ExoPlay.LocalMusicPlayerService;
import com.evdador.localmusic.ExoPlay.LocalPlayerActivity;
import com.evdador.localmusic.ExoPlay.LocalPlayerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A new Host per test; close below ends its activities and services and drops the cached
     * LocalDBHelper, so one test's state does not reach the next.
     */
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void eachEntryOpensItsPlayerAndAnEmptyMusicFolderSaysSo() throws Exception {
        String[] streams = host.app.getResources().getStringArray(R.array.station_streams);
        for (String stream : streams) {
            // MediaInfo(600000, 0) gives each stream a 600000 ms duration and no preparation
            // delay. The shadow player looks media up by data source, so each URL the radio may
            // play is registered before launch.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        host.launch(R.id.btn_radio);
        String first = host.app.getResources().getStringArray(R.array.station_titles)[0];
        assertEquals(first, host.activity(RadioPlaying.class).getSupportActionBar().getTitle().toString());
        assertEquals(streams.length, PlayerQueueManager.getPlayerQueueManager().getSize());
        assertTrue(PlayerQueueManager.getPlayerQueueManager().isPlaying());
        assertNotNull(host.service(RadioService.class));

        host.launch(R.id.btn_local);
        assertEquals(host.app.getString(R.string.no_music), ShadowToast.getTextOfLatestToast());
        // With no songs, the local entry only shows a toast: neither the player screen nor its
        // service is created.
        assertNull(host.activity(LocalPlayerActivity.class));
        assertNull(host.service(LocalMusicPlayerService.class));

        // The files are written b first, yet the check below expects a to be current, so the song
        // order does not follow the order the files were written in.
        LocalPlayerTest.writeWav("b");
        LocalPlayerTest.writeWav("a");
        host.launch(R.id.btn_local);
        assertNotNull(host.activity(LocalPlayerActivity.class));
        assertNotNull(host.service(LocalMusicPlayerService.class));
        assertEquals("a", LocalMusicData.getInstance().getCurrentSong().getName());
        assertEquals(2, LocalMusicData.getInstance().getSongList().size());
    }
}
