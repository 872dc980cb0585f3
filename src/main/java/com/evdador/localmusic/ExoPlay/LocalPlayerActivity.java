/*
 * Shows the now-playing screen for local songs. It reads the current song and the song list from
 * the shared LocalMusicData instance, then draws the name, the cover thumbnail, a blurred
 * background and the playlist, and gives the static player owned by LocalMusicPlayerService to the
 * PlayerView. User actions such as previous, next, play/pause, repeat mode, deletes and the sleep
 * timer are posted as EventBus events for the service to act on. Events sent back (service
 * created, song changed, buffering, play state) update the views on the main thread. The activity
 * starts the service itself, so the player may still be null in onCreate and is attached later
 * when ServiceCreateEvent arrives.
 */
package com.evdador.localmusic.ExoPlay;

import static com.evdador.localmusic.ExoPlay.LocalMusicData.getInstance;
import static com.evdador.localmusic.ExoPlay.LocalMusicPlayerService.MODE_LIST;
import static com.evdador.localmusic.ExoPlay.LocalMusicPlayerService.MODE_SHUFFLE;
import static com.evdador.localmusic.ExoPlay.LocalMusicPlayerService.MODE_SINGLE;
import static com.evdador.localmusic.ExoPlay.LocalMusicPlayerService.REPEAT_MODE;
import static com.evdador.localmusic.ExoPlay.LocalMusicPlayerService.mSimpleExoPlayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evdador.localmusic.ExoPlay.Event.MusicChangedEvent;
import com.evdador.localmusic.ExoPlay.Event.NextMusicEvent;
import com.evdador.localmusic.ExoPlay.Event.PauseMusicEvent;
import com.evdador.localmusic.ExoPlay.Event.PlayModeChangedEvent;
import com.evdador.localmusic.ExoPlay.Event.PlayMusicEvent;
import com.evdador.localmusic.ExoPlay.Event.PlayPauseEvent;
import com.evdador.localmusic.ExoPlay.Event.PlayingSongDeleteEvent;
import com.evdador.localmusic.ExoPlay.Event.PreviousMusicEvent;
import com.evdador.localmusic.ExoPlay.Event.ProgressBarVisibleEvent;
import com.evdador.localmusic.ExoPlay.Event.ServiceCreateEvent;
import com.evdador.localmusic.R;
import com.evdador.localmusic.equalizer.EqActivity;
import com.evdador.localmusic.event.LocalSongDeleteEvent;
import com.evdador.localmusic.local.Song;
import com.evdador.localmusic.localdb.LocalDBHelper;
import com.evdador.localmusic.localutil.LocalUtil;
import com.evdador.localmusic.util.BitmapUtils;
import com.evdador.localmusic.util.MediaUtil;
import com.evdador.localmusic.util.ToastUtil;
import com.evdador.localmusic.view.LocalAddPlaylistDialog;
import com.evdador.localmusic.view.LocalSongDetailDialog;
import com.evdador.localmusic.view.SleepTimerDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalPlayerActivity extends AppCompatActivity {

    private String TAG = "CloudPlayerActivity";

    Toolbar mToolbar;
    PlayerView mPlayerView;
    ImageView iv_back;
    ImageView ivBackground;
    TextView tvName;
    private ExecutorService executors = Executors.newScheduledThreadPool(3);
    ImageButton ib_play_pause;
    ImageButton ib_mode;
    ImageButton ib_eq;
    ImageButton ib_next;
    ImageButton ib_prev;

    ProgressBar play_progressbar;

    ImageView iv_thumbnail;

    RecyclerView rv_play_list;

    LocalPlayListAdapter adapter;

    Context mContext;

    /**
     * Pending sleep timer, or null when none is set. timerStart only creates one while this is
     * null, and both the timer task and timerStop set it back to null.
     */
    Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout draw under a transparent status bar, so the blurred background also
        // fills the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_cloud_player);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);


        iv_back = findViewById(R.id.iv_back);
        mPlayerView = findViewById(R.id.exo_player);
        // Keeps the player controller always on screen: a timeout of 0 turns off auto-hide, and
        // touches no longer hide it.
        mPlayerView.showController();
        mPlayerView.setControllerAutoShow(true);
        mPlayerView.setControllerShowTimeoutMs(0);
        mPlayerView.setControllerHideOnTouch(false);
        tvName = findViewById(R.id.tv_name);
        ivBackground = findViewById(R.id.iv_background);
        iv_thumbnail = findViewById(R.id.iv_thumbnail);
        ib_prev = findViewById(R.id.ib_prev);
        ib_next = findViewById(R.id.ib_next);
        ib_play_pause = findViewById(R.id.ib_play_pause);
        ib_mode = findViewById(R.id.ib_mode);
        ib_eq = findViewById(R.id.ib_eq);
        play_progressbar = findViewById(R.id.play_progressbar);
        rv_play_list = findViewById(R.id.rv_play_list);



        iv_back.setOnClickListener(view -> LocalPlayerActivity.this.finish());


        ib_prev.setOnClickListener(view -> EventBus.getDefault().post(new PreviousMusicEvent()));

        ib_next.setOnClickListener(view -> EventBus.getDefault().post(new NextMusicEvent()));

        // The first icon follows the player's real state. If the service has not created the
        // player yet, the layout's default icon stays until a PlayPauseEvent arrives.
        if (mSimpleExoPlayer != null && mSimpleExoPlayer.isPlaying()) {
            ib_play_pause.setImageResource(R.drawable.ic_pause);
        } else if (mSimpleExoPlayer != null &&! mSimpleExoPlayer.isPlaying()) {
            ib_play_pause.setImageResource(R.drawable.local_play);
        }

        // The icon is switched at once instead of waiting for the service to answer. While the
        // player is null, a tap does nothing.
        ib_play_pause.setOnClickListener(view -> {
            if (mSimpleExoPlayer != null && mSimpleExoPlayer.isPlaying()) {
                ib_play_pause.setImageResource(R.drawable.local_play);
                EventBus.getDefault().post(new PauseMusicEvent());
            } else if (mSimpleExoPlayer != null &&! mSimpleExoPlayer.isPlaying()) {
                ib_play_pause.setImageResource(R.drawable.ic_pause);
                EventBus.getDefault().post(new PlayMusicEvent());
            }
        });

        // Cycles list, then single, then shuffle, then back to list. For example, two taps from
        // MODE_LIST leave MODE_SHUFFLE with the shuffle icon. The service's static field is
        // written directly, and then PlayModeChangedEvent tells the service about it.
        ib_mode.setOnClickListener(view -> {
            if (REPEAT_MODE == MODE_LIST) {
                REPEAT_MODE = MODE_SINGLE;
                ib_mode.setImageResource(R.drawable.repeat_one);
            } else if (REPEAT_MODE == MODE_SINGLE) {
                REPEAT_MODE = MODE_SHUFFLE;
                ib_mode.setImageResource(R.drawable.shuffle);
            } else if (REPEAT_MODE == MODE_SHUFFLE) {
                REPEAT_MODE = MODE_LIST;
                ib_mode.setImageResource(R.drawable.repeat_all);
            }
            EventBus.getDefault().post(new PlayModeChangedEvent());
        });

        // Any exception from opening the equalizer screen is caught and shown as a toast, so the
        // player screen stays open.
        ib_eq.setOnClickListener(view -> {
            try {
                startActivity(new Intent(LocalPlayerActivity.this, EqActivity.class));
            } catch (Exception e) {
                ToastUtil.showMessage(getString(R.string.eq_error), LocalPlayerActivity.this);
            }
        });
        // Restores the icon for the mode already stored in the service, so reopening this screen
        // shows the mode chosen earlier.
        if (REPEAT_MODE == MODE_LIST) {
            ib_mode.setImageResource(R.drawable.repeat_all);
        } else if (REPEAT_MODE == MODE_SINGLE) {
            ib_mode.setImageResource(R.drawable.repeat_one);
        } else if (REPEAT_MODE == MODE_SHUFFLE) {
            ib_mode.setImageResource(R.drawable.shuffle);
        }



        mContext = this;

        // Registering before the service is started lets this screen receive the service's
        // ServiceCreateEvent. From Android O on, startForegroundService is used because background
        // service starts are restricted there.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(LocalPlayerActivity.this, LocalMusicPlayerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }


        // A current song is assumed to exist here, because getName is called on it with no null
        // check.
        Song song = getInstance().getCurrentSong();



        tvName.setText(song.getName());
        initBackground(song);
        initThumbnail(song);
        initPlayList();




        // The player is attached here only when the service already exists; otherwise
        // serviceCreateEvent attaches it.
        if(mSimpleExoPlayer != null){
            mPlayerView.setPlayer(mSimpleExoPlayer);
        }

    }

    /**
     * Runs on the main thread and attaches the player as soon as the service reports that it has
     * been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void serviceCreateEvent(ServiceCreateEvent event){
        if(mSimpleExoPlayer != null){
            mPlayerView.setPlayer(mSimpleExoPlayer);
        }
    }

    /**
     * When the track changes, this refreshes the name, thumbnail and background, scrolls the
     * playlist to the new current position and redraws every row of the adapter built in
     * initPlayList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void musicChanged(MusicChangedEvent event) {

        Song song = getInstance().getCurrentSong();
        tvName.setText(song.getName());
        initBackground(song);
        initThumbnail(song);
        rv_play_list.scrollToPosition(getInstance().getCurrentPosition());
        adapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressBarVisible(final ProgressBarVisibleEvent event) {
        // A true flag shows the progress bar; false uses GONE, which also removes it from the
        // layout.
        play_progressbar.setVisibility(event.visibility ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playPause(final PlayPauseEvent event) {
        if(mSimpleExoPlayer!= null) {
            // Brings the icon in line with the player whenever the service posts PlayPauseEvent,
            // which also covers play state changes not made by this screen's button.
            ib_play_pause.setImageResource(mSimpleExoPlayer.isPlaying() ? R.drawable.ic_pause : R.drawable.local_play);
        }
    }


    /**
     * Uses the cover embedded in the song file and falls back to the bundled new_album_large
     * drawable. When a cover exists, getMediaCover is called twice. Glide loads the bitmap
     * center-cropped into the thumbnail.
     */
    private void initThumbnail(Song song) {
        Bitmap bitmap;
        if (MediaUtil.getMediaCover(song.getPath()) != null) {
            bitmap = MediaUtil.getMediaCover(song.getPath());
        } else {
            bitmap = ((BitmapDrawable) getDrawable(R.drawable.new_album_large)).getBitmap();
        }
        if (bitmap != null) {
            Glide.with(mContext).load(bitmap).centerCrop().into(iv_thumbnail);
        }


    }

    /**
     * Same cover lookup and fallback as initThumbnail, but the bitmap passes through
     * BitmapUtils.blur before Glide shows it as the background.
     */
    private void initBackground(Song song) {
        Bitmap bitmap;
        if (MediaUtil.getMediaCover(song.getPath()) != null) {
            bitmap = MediaUtil.getMediaCover(song.getPath());
        } else {
            bitmap = ((BitmapDrawable) getDrawable(R.drawable.new_album_large)).getBitmap();
        }
        if (bitmap != null) {
            bitmap = BitmapUtils.blur(LocalPlayerActivity.this, bitmap);
            Glide.with(mContext).load(bitmap).into(ivBackground);
        }
    }
    /**
     * Builds the adapter over the shared song list and scrolls so the current song is in view.
     * musicChanged later relies on this adapter.
     */
    private void initPlayList() {
        adapter = new LocalPlayListAdapter(this);
        adapter.setData(getInstance().getSongList());
        rv_play_list.setAdapter(adapter);
        rv_play_list.scrollToPosition(getInstance().getCurrentPosition());
    }

    /**
     * Opens this screen from any Context with a plain intent.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, LocalPlayerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to the destroyed activity; the service
        // keeps running on its own.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playing_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch reads the current song at the moment of the tap, not a copy saved earlier.
        int id = item.getItemId();
        if (id == R.id.add_playlist) {
            LocalAddPlaylistDialog addPlaylistDialog = LocalAddPlaylistDialog.newInstance(getInstance().getCurrentSong());
            addPlaylistDialog.show(getSupportFragmentManager(), "add");
        } else if (id == R.id.details) {
            LocalSongDetailDialog.newInstance(getInstance().getCurrentSong()).show(getSupportFragmentManager(), "detail");
        }else if (id == R.id.sleep_timer) {
            SleepTimerDialog sleepTimerDialog = SleepTimerDialog.newInstance();
            sleepTimerDialog.show(getSupportFragmentManager(), "timer");
            // Setting a new duration first cancels any pending timer, so only the last chosen
            // duration takes effect.
            sleepTimerDialog.setOnStartClick(minute -> {
                timerStop();
                timerStart(minute);
                sleepTimerDialog.dismiss();
            });
        } else if (id ==R.id.delete_device) {
            // Both events carry the song that is current now, read once because the service moves
            // the queue on as soon as it gets the first event, and they are posted before its file
            // and database rows are removed. The list is then reloaded from the shared song list.
            Song song = getInstance().getCurrentSong();
            EventBus.getDefault().post(new PlayingSongDeleteEvent(song));
            EventBus.getDefault().post(new LocalSongDeleteEvent(song));
            LocalUtil.deleteSongFile(this, song);
            LocalDBHelper.deleteSongFromTable(song);
            adapter.setData(getInstance().getSongList());
        } else if (id ==R.id.delete_playing) {

            // Removes the song only from the playing queue through the service; unlike
            // delete_device, the file and database rows stay.
            EventBus.getDefault().post(new PlayingSongDeleteEvent(getInstance().getCurrentSong()));
            adapter.setData(getInstance().getSongList());
        }
        // Once the last song is deleted, the screen has no song left to show.
        if (getInstance().getSongList().isEmpty()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    // Sleep timer: pauses playback once after the given number of minutes.
    private void timerStart(int minute){
        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PauseMusicEvent());
                    mTimer.cancel();
                    mTimer = null;
                }
            };
            mTimer.scheduleAtFixedRate(mTimerTask, minute * 60 * 1000, 1000);
        }
    }

    /**
     * Cancels the pending pause, if any, and clears the field so that timerStart can create a new
     * timer.
     */
    private void timerStop(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;

        }
    }

}
