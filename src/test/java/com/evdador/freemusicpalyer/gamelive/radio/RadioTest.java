package com.evdador.freemusicpalyer.gamelive.radio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evdador.freemusicpalyer.gamelive.Host;
import com.evdador.freemusicpalyer.gamelive.module.MusicBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    private final Host host = new Host();
    private final List<MusicBean> stations = Arrays.asList(
            new MusicBean("One", "", "http://localhost/one"),
            new MusicBean("Two", "", "http://localhost/two"),
            new MusicBean("Three", "", "http://localhost/three"));

    {
        for (MusicBean bean : stations) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getVideoId()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        PlayerQueueManager.getPlayerQueueManager().setQueue(stations);
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void opensAStation() {
        RadioPlaying.actionStart(host.app, stations.get(0));
        host.run();
        RadioPlaying screen = host.activity(RadioPlaying.class);
        assertEquals("One", screen.tvTitle.getText().toString());
        assertEquals(View.GONE, screen.progressbar.getVisibility());
        RadioService service = host.service(RadioService.class);
        assertEquals(DataSource.toDataSource("http://localhost/one"), shadowOf(service.mMediaPlayer).getDataSource());
        assertTrue(service.mMediaPlayer.isPlaying());
    }
}
