/*
 * Tests the local music player end to end. Before each test, three silent WAV files a, b and c are
 * written to the public Music folder, the launcher's local entry is tapped, and the test waits
 * until the service's static ExoPlayer plays. Tests then use the screen's buttons, the play list,
 * the options menu and the foreground notification's actions. assertOn checks that the player,
 * LocalMusicData, the screen's title and the notification all name the same song. Playlist state
 * is read straight from the LocalDBHelper database with SQL, and deletions are checked against the
 * Music folder's listing.
 */
package com.evdador.localmusic.ExoPlay;

import static com.evdador.localmusic.ExoPlay.LocalMusicPlayerService.mSimpleExoPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.audiofx.Equalizer;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.evdador.localmusic.equalizer.EqActivity;
import com.evdador.localmusic.localdb.LocalDBHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.evdador.freemusicpalyer.gamelive.Host;
import com.evdador.localmusic.R;
import com.evdador.localmusic.local.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * Runs every test on a screen 400dp wide and 900dp tall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class LocalPlayerTest {
    final Host host = new Host();
    /**
     * Set in open from the launcher's newest LocalPlayerActivity; tests that finish it look the
     * screen up again through host.
     */
    LocalPlayerActivity screen;

    /** Writes a WAV file of silence, 8 kHz 16-bit mono, of 10 s into the device's Music folder. */
    public static File writeWav(String name) throws IOException {
        // mkdirs creates the Music folder if needed; its result is not checked because it returns
        // false when the folder already exists, as on the second and third calls.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File file = new File(dir, name + ".wav");
        // 160000 data bytes = 8000 samples per second × 2 bytes per sample × 10 s.
        int data = 160000;
        // A 44-byte header followed by zero-filled data, which is silence; RIFF fields are
        // little-endian.
        ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size 36 + data (the file length minus 8), fmt chunk size
        // 16, format 1 (PCM), 1 channel, 8000 Hz, byte rate 16000 = 8000 × 2, block align 2, 16
        // bits per sample, then the data chunk size.
        wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    /** The launcher opens the player on a.wav, b.wav and c.wav. */
    @Before
    public void open() throws IOException {
        // Three songs, so that previous, next and wrap-around each land on a different song; a is
        // expected to be current first.
        for (String name : new String[]{"a", "b", "c"}) {
            writeWav(name);
        }
        host.launch(com.evdador.freemusicpalyer.gamelive.R.id.btn_local);
        screen = host.activity(LocalPlayerActivity.class);
        // ExoPlayer starts playing asynchronously, so the test waits for it rather than checking
        // at once.
        host.await(() -> mSimpleExoPlayer.isPlaying());
    }

    @After
    public void close() {
        host.close();
    }

    /** The player, the screen and the play list are on that song, and it plays. */
    void assertOn(String name) {
        // Waits first, because after a song change the player plays the new item only after a
        // while.
        host.await(() -> mSimpleExoPlayer.isPlaying());
        Song song = LocalMusicData.getInstance().getCurrentSong();
        assertEquals(name, song.getName());
        // The player's current item must be the file URI of that song's path, e.g. the file URI of
        // Music/b.wav for b.
        assertEquals(Uri.fromFile(new File(song.getPath())), mSimpleExoPlayer.getCurrentMediaItem().playbackProperties.uri);
        assertEquals(name, screen.tvName.getText().toString());
        assertEquals(name, notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    Notification notification() {
        // The last notification the service passed to startForeground, as its shadow records it.
        return shadowOf(host.service(LocalMusicPlayerService.class)).getLastForegroundNotification();
    }

    int icon(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensThePlayerOnTheCurrentSong() {
        assertOn("a");
        assertSame(mSimpleExoPlayer, screen.mPlayerView.getPlayer());
        assertEquals(3, screen.rv_play_list.getAdapter().getItemCount());
        host.await(() -> screen.iv_thumbnail.getDrawable() != null && screen.ivBackground.getDrawable() != null);
        assertEquals(R.drawable.ic_pause, icon(screen.ib_play_pause));
    }

    @Test
    public void playPauseFromTheScreenAndTheNotification() throws Exception {
        // Pausing from the screen must also switch the notification's action 1 to the play icon;
        // tapping that action resumes playback.
        screen.ib_play_pause.performClick();
        host.await(() -> !mSimpleExoPlayer.isPlaying());
        assertEquals(R.drawable.local_play, icon(screen.ib_play_pause));
        assertEquals(R.drawable.ic_play_white_36dp, notification().actions[1].getIcon().getResId());
        host.tap(notification().actions[1].actionIntent);
        host.await(() -> mSimpleExoPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(screen.ib_play_pause));
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() throws Exception {
        // From a, previous wraps to c. Notification action 2 then goes from c to a as next does,
        // and the screen's next goes on to b.
        screen.ib_prev.performClick();
        assertOn("c");
        host.tap(notification().actions[2].actionIntent);
        assertOn("a");
        screen.ib_next.performClick();
        assertOn("b");

        // Mode presses go repeat one, shuffle, then repeat all, with the icon showing the mode;
        // back on repeat all, REPEAT_MODE is expected to be 0.
        screen.ib_mode.performClick();
        assertEquals(R.drawable.repeat_one, icon(screen.ib_mode));
        // In repeat-one mode both next and notification action 0 keep b playing.
        screen.ib_next.performClick();
        assertOn("b");
        host.tap(notification().actions[0].actionIntent);
        assertOn("b");

        screen.ib_mode.performClick();
        assertEquals(R.drawable.shuffle, icon(screen.ib_mode));
        // Shuffle is random, so only the range is checked: the position must stay below 3, the
        // song count.
        for (int i = 0; i < 4; i++) {
            screen.ib_next.performClick();
            host.await(() -> mSimpleExoPlayer.isPlaying());
            assertTrue(LocalMusicData.getInstance().getCurrentPosition() < 3);
        }
        screen.ib_mode.performClick();
        assertEquals(R.drawable.repeat_all, icon(screen.ib_mode));
        assertEquals(0, LocalMusicPlayerService.REPEAT_MODE);
    }

    @Test
    public void aTrackThatEndsMovesOnToTheNext() {
        // Each poll moves the clock a further second, so the 10-second silent track can run out;
        // playback must then move on to position 1, song b.
        host.await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return LocalMusicData.getInstance().getCurrentPosition() == 1;
        });
        assertOn("b");
    }

    @Test
    public void aTapInThePlayListPlaysThatSong() {
        // Adapter position 2 is c; tapping its row makes c current and colors that row with
        // current_song.
        screen.rv_play_list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertOn("c");
        TextView item = (TextView) screen.rv_play_list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(host.app.getColor(R.color.current_song), item.getCurrentTextColor());
    }

    @Test
    public void theNotificationShowsThePlaybackAndOpensTheScreen() throws Exception {
        assertEquals(3, notification().actions.length);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel(notification().getChannelId()).getImportance());
        // mSession is private, so it is read by reflection to check that the media session reports
        // STATE_PLAYING.
        Field session = LocalMusicPlayerService.class.getDeclaredField("mSession");
        session.setAccessible(true);
        MediaControllerCompat controller = ((MediaSessionCompat) session.get(host.service(LocalMusicPlayerService.class))).getController();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // Back finishes the screen while the service keeps its notification; tapping the
        // notification's content intent must open a new screen.
        screen.iv_back.performClick();
        host.run();
        assertNull(host.activity(LocalPlayerActivity.class));
        host.tap(notification().contentIntent);
        assertNotNull(host.activity(LocalPlayerActivity.class));
    }

    @Test
    public void isServiceRunningTellsWhetherTheServiceRuns() {
        assertTrue(LocalMusicPlayerService.isServiceRunning(host.app));
        // Host.close destroys the service and updates the running-services list that its shadow
        // ActivityManager reports, so the check turns false.
        host.close();
        assertFalse(LocalMusicPlayerService.isServiceRunning(host.app));
    }
    /** Picks the menu item and returns the dialog that it shows under that tag. */
    Dialog menu(int item, String tag) {
        // clickMenuItem calls the options-menu handler; run lets the fragment transaction commit
        // before the dialog is looked up by tag.
        shadowOf(screen).clickMenuItem(item);
        host.run();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    List<String> playlistRows() {
        List<String> rows = new ArrayList<>();
        // Ordered by name so the expected lists do not depend on insert order; each row reads as
        // playlist:name, e.g. Road:a.
        try (Cursor cursor = LocalDBHelper.getInstance(host.app).getReadableDatabase()
                .rawQuery("SELECT playlist, name FROM playlist_song ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + ":" + cursor.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void addToPlaylistStoresTheSongInANewThenAStoredPlaylist() {
        AlertDialog dialog = (AlertDialog) menu(R.id.add_playlist, "add");
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText("Road");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run();
        screen.ib_next.performClick();
        assertOn("b");
        dialog = (AlertDialog) menu(R.id.add_playlist, "add");
        assertEquals("Road", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Road:a", "Road:b"), playlistRows());
        // Two songs in one playlist: getPlaylists must list Road only once.
        assertEquals(Collections.singletonList("Road"), LocalDBHelper.getInstance(host.app).getPlaylists());
    }

    @Test
    public void detailsShowTheCurrentSong() {
        TextView detail = menu(R.id.details, "detail").findViewById(R.id.tv_detail);
        String path = LocalMusicData.getInstance().getCurrentSong().getPath();
        // The size is Formatter's text for the file's length: 44 + 160000 = 160044 bytes for each
        // of these WAV files.
        assertEquals("Name: a\nPath: " + path + "\nSize: " + Formatter.formatFileSize(host.app, new File(path).length()),
                detail.getText().toString());
    }

    @Test
    public void aNewSleepTimerReplacesThePendingOneAndPausesWhenItFires() {
        // A 30-minute timer is set, then a 0-minute one replaces it. Only the second can fire
        // within await's 10-second limit, so the pause shows that the new timer runs.
        for (String minutes : new String[]{"30", "0"}) {
            Dialog dialog = menu(R.id.sleep_timer, "timer");
            ((EditText) dialog.findViewById(R.id.et_minute)).setText(minutes);
            dialog.findViewById(R.id.btn_start).performClick();
            host.run();
            assertFalse(dialog.isShowing());
        }
        host.await(() -> !mSimpleExoPlayer.isPlaying());
    }

    @Test
    public void deleteFromDeviceRemovesTheChosenSongOnly() {
        // Selects b, position 1, so the delete acts on a song that is neither first nor last.
        screen.rv_play_list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOn("b");
        // Puts every song in playlist Road, so the check below shows that deleting from the device
        // also drops b from stored playlists.
        for (Song song : LocalMusicData.getInstance().getSongList()) {
            LocalDBHelper.getInstance(host.app).addSongToPlaylist("Road", song);
        }
        shadowOf(screen).clickMenuItem(R.id.delete_device);
        assertOn("c");
        assertEquals(Arrays.asList("Road:a", "Road:c"), playlistRows());
        assertEquals(2, LocalMusicData.getInstance().getSongList().size());
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // Only b.wav is gone from disk; the listing is sorted because File.list gives no set
        // order.
        assertEquals(Arrays.asList("a.wav", "c.wav"), Arrays.asList(music.list()).stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void deleteFromPlayingRemovesTheSongFromTheQueueOnly() {
        // Removes a from the queue only: playback moves to b and all 3 files stay on disk.
        shadowOf(screen).clickMenuItem(R.id.delete_playing);
        assertOn("b");
        assertEquals(2, screen.rv_play_list.getAdapter().getItemCount());
        assertEquals(3, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).list().length);
    }

    @Test
    public void deletingTheOnlySongLeftStopsThePlayerAndClosesTheScreen() {
        // Two deletes leave only c. A third empties the queue, after which the static player is
        // null and the screen is gone.
        shadowOf(screen).clickMenuItem(R.id.delete_playing);
        shadowOf(screen).clickMenuItem(R.id.delete_playing);
        assertOn("c");
        shadowOf(screen).clickMenuItem(R.id.delete_playing);
        host.run();
        assertNull(mSimpleExoPlayer);
        assertNull(host.activity(LocalPlayerActivity.class));
    }

    @Test
    public void theEqualizerSetsTheLevelOfTheBandThatIsMoved() throws Exception {
        screen.ib_eq.performClick();
        host.run();
        EqActivity eq = host.activity(EqActivity.class);
        // Child index 3 of ll_bands is taken as the seek bar for band 1. Moving it to its max must
        // set band 1 to the top of getBandLevelRange.
        SeekBar second = (SeekBar) ((LinearLayout) eq.findViewById(R.id.ll_bands)).getChildAt(3);
        second.setProgress(second.getMax());
        // mEqualizer is private, so it is read by reflection.
        Field field = EqActivity.class.getDeclaredField("mEqualizer");
        field.setAccessible(true);
        Equalizer equalizer = (Equalizer) field.get(eq);
        assertEquals(equalizer.getBandLevelRange()[1], equalizer.getBandLevel((short) 1));
    }
}
