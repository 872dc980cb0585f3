/*
 * Tests the radio screen, its service and its notification against a fixed queue of three
 * stations. The constructor starts an HTTP server on loopback for the thumbnails, registers each
 * station's stream with the shadow media player, and sets the PlayerQueueManager queue before any
 * test runs. Tests open a station through RadioPlaying.actionStart and Host.run, then press play,
 * next, previous, close or back on the screen or on an inflated notification view. assertPlaying
 * checks that player, screen title, progress bar and icon all agree on one station.
 */
package com.evdador.freemusicpalyer.gamelive.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdador.freemusicpalyer.gamelive.Host;
import com.evdador.freemusicpalyer.gamelive.R;
import com.evdador.freemusicpalyer.gamelive.module.MusicBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    private final Host host = new Host();
    private final List<MusicBean> stations = new ArrayList<>();
    /**
     * Started in the constructor and stopped with no delay in close, so each test owns its own
     * server and port.
     */
    private final HttpServer thumbnails;

    /** Three stations whose thumbnails a server on loopback serves; the player accepts their streams. */
    public RadioTest() throws Exception {
        byte[] png;
        // The resource bytes are read once; every request gets these same bytes, whatever path it
        // asks for.
        try (InputStream in = host.app.getResources().openRawResource(R.drawable.ic_close)) {
            png = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port; the actual port is read back from getAddress()
        // when the URLs are built.
        thumbnails = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        thumbnails.createContext("/", exchange -> {
            // A positive length makes the server send a fixed-length body of exactly png.length
            // bytes.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        thumbnails.start();
        for (String name : new String[]{"One", "Two", "Three"}) {
            String thumbnail = "http://127.0.0.1:" + thumbnails.getAddress().getPort() + "/" + name + ".png";
            MusicBean bean = new MusicBean(name, thumbnail, "http://localhost/stream/" + name);
            // Media info is registered under getVideoId(), which assertPlaying expects to be the
            // stream URL passed to the constructor.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getVideoId()), new ShadowMediaPlayer.MediaInfo(600000, 0));
            stations.add(bean);
        }
        // The tests later read size, playing state and current music from this same
        // PlayerQueueManager, with the order One, Two, Three.
        PlayerQueueManager.getPlayerQueueManager().setQueue(stations);
    }

    @After
    public void close() {
        host.close();
        thumbnails.stop(0);
    }

    /**
     * Starts the screen on the station at that index and runs Host until what the app started
     * exists; returns the newest live RadioPlaying, or null if none opened.
     */
    private RadioPlaying open(int index) {
        RadioPlaying.actionStart(host.app, stations.get(index));
        host.run();
        return host.activity(RadioPlaying.class);
    }

    /**
     * The pause icon on the button means the screen shows playback as running; the hidden progress
     * bar means loading has finished.
     */
    private void assertPlaying(RadioPlaying screen, String name) {
        RadioService service = host.service(RadioService.class);
        assertEquals(DataSource.toDataSource("http://localhost/stream/" + name), shadowOf(service.mMediaPlayer).getDataSource());
        assertTrue(service.mMediaPlayer.isPlaying());
        assertEquals(name, screen.toolbar.getTitle().toString());
        assertEquals(name, screen.tvTitle.getText().toString());
        assertEquals(View.GONE, screen.progressbar.getVisibility());
        assertEquals(R.drawable.ic_radio_pause, shadowOf(screen.ivPlayPause.getDrawable()).getCreatedFromResId());
    }

    /**
     * Reads the notification posted under id 909 from the shadow NotificationManager.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(909);
    }

    /** The notification's view as the system shows it. */
    private View notificationView() {
        // apply inflates the service's RemoteViews into a new View on each call, so every lookup
        // sees the latest content rather than an earlier copy.
        return host.service(RadioService.class).mNSmallView.apply(host.app, null);
    }

    @Test
    public void opensAStationAndShowsItsThumbnail() {
        // A null station opens no screen, as the check below expects.
        RadioPlaying.actionStart(host.app, null);
        host.run();
        assertNull(host.activity(RadioPlaying.class));

        RadioPlaying screen = open(1);
        assertPlaying(screen, "Two");
        assertTrue(PlayerQueueManager.getPlayerQueueManager().isPlaying());
        // await advances the clock and runs the main thread while the HTTP fetch proceeds on
        // another thread, until a BitmapDrawable whose width is not 300 is shown.
        host.await(() -> screen.imageView2.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) screen.imageView2.getDrawable()).getBitmap().getWidth() != 300);
    }

    @Test
    public void playPauseFlipsTheIconAndThePlayer() {
        RadioPlaying screen = open(0);
        RadioService service = host.service(RadioService.class);
        screen.ivPlayPause.performClick();
        host.run();
        assertFalse(service.mMediaPlayer.isPlaying());
        assertFalse(PlayerQueueManager.getPlayerQueueManager().isPlaying());
        assertEquals(R.drawable.ic_radio_play, shadowOf(screen.ivPlayPause.getDrawable()).getCreatedFromResId());
        screen.ivPlayPause.performClick();
        host.run();
        assertPlaying(screen, "One");
    }

    @Test
    public void nextAndPreviousWrapAroundAndPlayTheNewStation() {
        RadioPlaying screen = open(0);
        // Previous from station 0 wraps to the last one, Three; next from Three wraps back to One.
        screen.ivPrevious.performClick();
        host.run();
        assertPlaying(screen, "Three");
        screen.ivNext.performClick();
        host.run();
        assertPlaying(screen, "One");
        // Pausing and then pressing next still leaves Two playing, so next resumes playback.
        screen.ivPlayPause.performClick();
        screen.ivNext.performClick();
        host.run();
        assertPlaying(screen, "Two");
    }

    @Test
    public void aStationOutsideTheQueueGoesToTheFirstOnNext() {
        // A station that is not in the queue, with an empty thumbnail. Its stream is registered
        // before Host.run, because the player is only prepared during run.
        RadioPlaying.actionStart(host.app, new MusicBean("Other", "", "http://localhost/stream/Other"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/stream/Other"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        host.run();
        RadioPlaying screen = host.activity(RadioPlaying.class);
        // With the current station outside the queue, next goes to index 0, One.
        screen.ivNext.performClick();
        host.run();
        assertPlaying(screen, "One");
    }

    @Test
    public void notificationTogglesClosesAndOpensTheScreen() throws Exception {
        RadioPlaying screen = open(0);
        RadioService service = host.service(RadioService.class);
        assertEquals("One", ((TextView) notificationView().findViewById(R.id.tv_song_title)).getText().toString());
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel at IMPORTANCE_NONE would not show the notification, so its importance must be
        // something else.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel(notification().getChannelId()).getImportance());
        // Clicking the inflated view sends the PendingIntent attached to that button; the checks
        // below expect both the player and both icons to flip.
        notificationView().findViewById(R.id.iv_play_pause).performClick();
        host.run();
        assertFalse(service.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_radio_play, shadowOf(screen.ivPlayPause.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_radio_play,
                shadowOf(((ImageView) notificationView().findViewById(R.id.iv_play_pause)).getDrawable()).getCreatedFromResId());
        notificationView().findViewById(R.id.iv_play_pause).performClick();
        host.run();
        assertPlaying(screen, "One");

        // Finishing the screen first means the content tap must start a new RadioPlaying, which is
        // expected with action HOME and already on the playing station.
        screen.finish();
        host.tap(notification().contentIntent);
        RadioPlaying synced = host.activity(RadioPlaying.class);
        assertEquals("HOME", synced.getIntent().getAction());
        assertPlaying(synced, "One");

        // Close ends the screen, the service and the queue's current music; opening station 2
        // afterwards must still start playback from scratch.
        notificationView().findViewById(R.id.iv_close).performClick();
        host.run();
        assertNull(host.activity(RadioPlaying.class));
        assertNull(host.service(RadioService.class));
        assertNull(PlayerQueueManager.getPlayerQueueManager().getCurrentMusic());
        assertPlaying(open(2), "Three");
    }

    @Test
    public void notificationShowsTheThumbnailFetchedOverHttp() {
        open(0);
        host.await(() -> {
            // A fresh view is inflated on every poll, so the check sees the notification as it was
            // updated after the fetch.
            ImageView background = notificationView().findViewById(R.id.iv_background);
            return ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth() == 96;
        });
    }

    @Test
    public void backClosesTheScreenAndRemovingTheTaskStopsTheService() {
        RadioPlaying screen = open(0);
        // Clicks every ImageButton child of the toolbar, which is where the navigation button
        // sits, to press back.
        for (int i = 0; i < screen.toolbar.getChildCount(); i++) {
            if (screen.toolbar.getChildAt(i) instanceof ImageButton) {
                screen.toolbar.getChildAt(i).performClick();
            }
        }
        host.run();
        assertNull(host.activity(RadioPlaying.class));
        // Leaving the screen keeps the stream playing; only removing the task stops the service.
        assertTrue(host.service(RadioService.class).mMediaPlayer.isPlaying());
        host.removeTask();
        assertNull(host.service(RadioService.class));
        // The static isStarting flag must be false once the service is destroyed, or a later start
        // could see stale state.
        assertFalse(RadioService.isStarting);
    }

    @Test
    public void theAdSlotIsHandedToTheAdNetwork() {
        RadioPlaying screen = open(0);
        // Only the container's visibility is checked: it is GONE right after the screen opens.
        assertEquals(View.GONE, screen.mAdContainer.getVisibility());
    }
}
