/*
 * Plays the songs in the shared LocalMusicData list as a foreground service, loading one ExoPlayer
 * media item at a time from a file path. Control comes in two ways. EventBus events from the app
 * call the next, previous, select, play, pause and delete handlers. Notification buttons send
 * intents back to onStartCommand. Every song change rereads the position from LocalMusicData,
 * rebuilds the single media item, restarts playback and posts MusicChangedEvent. Player listeners
 * then refresh the media session and the foreground notification. The static player, mCurrentSong
 * and REPEAT_MODE are shared with other code and reset in onDestroy. The list must be non-empty
 * before the service starts, because onCreate loads the current song at once.
 */
package com.evdador.localmusic.ExoPlay;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.palette.graphics.Palette;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.evdador.localmusic.ExoPlay.Event.MusicChangedEvent;
import com.evdador.localmusic.ExoPlay.Event.NextMusicEvent;
import com.evdador.localmusic.ExoPlay.Event.PauseMusicEvent;
import com.evdador.localmusic.ExoPlay.Event.PlayMusicEvent;
import com.evdador.localmusic.ExoPlay.Event.PlayPauseEvent;
import com.evdador.localmusic.ExoPlay.Event.PlayingSongDeleteEvent;
import com.evdador.localmusic.ExoPlay.Event.PreviousMusicEvent;
import com.evdador.localmusic.ExoPlay.Event.ProgressBarVisibleEvent;
import com.evdador.localmusic.ExoPlay.Event.SelectMusicEvent;
import com.evdador.localmusic.ExoPlay.Event.ServiceCreateEvent;
import com.evdador.localmusic.ExoPlay.Event.ServiceDestroyedEvent;
import com.evdador.localmusic.R;
import com.evdador.localmusic.local.Song;
import com.evdador.localmusic.util.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicPlayerService extends Service {


    /**
     * Read on every next/previous step to choose the next index; onDestroy sets it back to
     * MODE_LIST.
     */
    public static int REPEAT_MODE = 0;

    // values of REPEAT_MODE
    static final int MODE_LIST = 0;
    static final int MODE_SINGLE = 1;
    static final int MODE_SHUFFLE = 2;

    /**
     * Static so other classes can query playback; it is null before onCreate and after onDestroy.
     */
    public static SimpleExoPlayer mSimpleExoPlayer;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        mSimpleExoPlayer = new SimpleExoPlayer.Builder(this).build();
        // Publishes the audio session ID through LocalMusicData so other components can reach it
        // without a reference to the service.
        LocalMusicData.getInstance().setSessionID(mSimpleExoPlayer.getAudioSessionId());

        mSimpleExoPlayer.addListener(new Player.EventListener() {



            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Rebuilding the notification here keeps the play/pause icon and the media session
                // state in step with the player.
                notifyNotification();
                EventBus.getDefault().post(new PlayPauseEvent());

            }

            @Override
            public void onPlaybackStateChanged(int state) {
                Log.e(TAG," state  "+state);
                // The progress bar shows in every state except READY, which covers idle, buffering
                // and ended.
                if (state == Player.STATE_READY){
                    EventBus.getDefault().post(new ProgressBarVisibleEvent(false));
                }else {
                    EventBus.getDefault().post(new ProgressBarVisibleEvent(true));
                }

                if (state == Player.STATE_ENDED){
                    // Auto-advance happens only when the end is within 1000 ms of the duration.
                    // For example, duration 200000 and position 199500 give a gap of 500, so
                    // nextMusic runs and applies REPEAT_MODE.
                    if (Math.abs(mSimpleExoPlayer.getDuration()-mSimpleExoPlayer.getCurrentPosition())<1000){
                        nextMusic(null);
                    }
                }
            }
        });


        mSimpleExoPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

                // A load error also advances when the duration is known (>0) and the playback
                // position is within 2000 ms of it. With duration 180000 and position 178500, the
                // gap of 1500 moves to the next song.
                if (mSimpleExoPlayer.getDuration()>0&& Math.abs(mSimpleExoPlayer.getDuration()-eventTime.currentPlaybackPositionMs)<2000){
                    Log.d(TAG, "PlayNext" );
                    nextMusic(null);
                }
            }

        });


        // mCurrentSong records which song is loaded; onStartCommand compares paths against it to
        // decide whether to reload.
        mCurrentSong = LocalMusicData.getInstance().getCurrentSong();

        MediaItem mediaItem = getMedia(LocalMusicData.getInstance().getCurrentSong());
        mSimpleExoPlayer.addMediaItem(mediaItem);

        mSimpleExoPlayer.prepare();
        mSimpleExoPlayer.play();

        EventBus.getDefault().post(new ServiceCreateEvent());




        // The media session must exist before initNotification, because buildNotification reads
        // its token on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setUpMediaSession();
        }

       initNotification();


    }


    /**
     * Intents with an action come from the notification buttons built by retrievePlaybackAction.
     * An intent without an action is a start request from the app.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent.getAction() != null) {

            if (intent.getAction().equals(ACTION_NOTIFY_PLAY_AND_PAUSE_BUTTON)) {

                // Routing through EventBus runs the same pauseMusic/playMusic handlers used by the
                // app and lets other subscribers see the request.
                if (mSimpleExoPlayer.isPlaying()) {
                    EventBus.getDefault().post(new PauseMusicEvent());
                } else {
                    EventBus.getDefault().post(new PlayMusicEvent());
                }
            }

            if (intent.getAction().equals(ACTION_NOTIFY_PREVIOUS_BUTTON)){
                previousMusic(null);
            }

            if (intent.getAction().equals(ACTION_NOTIFY_NEXT_BUTTON)){
                nextMusic(null);
            }
        } else {

            // Reloads only when the selected path differs from the loaded one. Starting the
            // service again for the same song keeps its current playback position.
            if (mCurrentSong==null||!mCurrentSong.getPath().equals(LocalMusicData.getInstance().getCurrentSong().getPath())) {

                mCurrentSong = LocalMusicData.getInstance().getCurrentSong();
                // Stop and clear first so the player holds exactly one item; seeking to the
                // default position of item 0 starts it from the beginning.
                mSimpleExoPlayer.stop();
                mSimpleExoPlayer.clearMediaItems();
                mSimpleExoPlayer.addMediaItem(getMedia(mCurrentSong));
                mSimpleExoPlayer.seekToDefaultPosition(0);
                mSimpleExoPlayer.prepare();
                mSimpleExoPlayer.play();

            }
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextMusic(NextMusicEvent pEvent) {
        mSimpleExoPlayer.stop();
        mSimpleExoPlayer.clearMediaItems();
        int total = LocalMusicData.getInstance().getSongList().size();
        int current = LocalMusicData.getInstance().getCurrentPosition();
        if (REPEAT_MODE == MODE_LIST) {
            // List mode wraps around: with 5 songs, index 4 goes to 0 and index 2 goes to 3.
            if (current >= total - 1) {
                LocalMusicData.getInstance().setCurrentPosition(0);
            } else {
                LocalMusicData.getInstance().setCurrentPosition(current+1);
            }
            mCurrentSong = LocalMusicData.getInstance().getCurrentSong();
            MediaItem mediaItem = getMedia(mCurrentSong);
            mSimpleExoPlayer.addMediaItem(mediaItem);

        } else if (REPEAT_MODE == MODE_SINGLE) {
            // Single mode keeps the index and reloads the same song from its start.
            mCurrentSong = LocalMusicData.getInstance().getCurrentSong();
            MediaItem mediaItem = getMedia(mCurrentSong);
            mSimpleExoPlayer.addMediaItem(mediaItem);
        } else if (REPEAT_MODE == MODE_SHUFFLE) {
            Random random = new Random();
            // Picks uniformly from 0..total-1, so the same song can come up again. Random.nextInt
            // throws IllegalArgumentException when total is 0.
            int nextInt = random.nextInt(total);
            LocalMusicData.getInstance().setCurrentPosition(nextInt);
            mCurrentSong = LocalMusicData.getInstance().getCurrentSong();
            MediaItem mediaItem = getMedia(mCurrentSong);
            mSimpleExoPlayer.addMediaItem(mediaItem);
        }

        // Playback state change triggers onIsPlayingChanged, but notifyNotification is also called
        // so the title and cover update even when the playing state does not flip.
        mSimpleExoPlayer.seekToDefaultPosition(0);
        mSimpleExoPlayer.prepare();
        mSimpleExoPlayer.play();
        EventBus.getDefault().post(new MusicChangedEvent());
        notifyNotification();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void previousMusic(PreviousMusicEvent pEvent) {
        mSimpleExoPlayer.stop();
        mSimpleExoPlayer.clearMediaItems();
        int total = LocalMusicData.getInstance().getSongList().size();
        int current = LocalMusicData.getInstance().getCurrentPosition();
        if (REPEAT_MODE == MODE_LIST) {
            // List mode wraps backwards: with 5 songs, index 0 goes to 4 and index 3 goes to 2.
            if (current == 0) {
                LocalMusicData.getInstance().setCurrentPosition(total-1);
            } else {
                LocalMusicData.getInstance().setCurrentPosition(current-1);
            }
            mCurrentSong = LocalMusicData.getInstance().getCurrentSong();
            MediaItem mediaItem = getMedia(mCurrentSong);
            mSimpleExoPlayer.addMediaItem(mediaItem);

        } else if (REPEAT_MODE == MODE_SINGLE) {
            // Single mode replays mCurrentSong as loaded, without rereading the position from
            // LocalMusicData.
            MediaItem mediaItem = getMedia(mCurrentSong);
            mSimpleExoPlayer.addMediaItem(mediaItem);
        } else if (REPEAT_MODE == MODE_SHUFFLE) {
            Random random = new Random();
            int nextInt = random.nextInt(total);
            LocalMusicData.getInstance().setCurrentPosition(nextInt);
            mCurrentSong = LocalMusicData.getInstance().getCurrentSong();
            MediaItem mediaItem = getMedia(mCurrentSong);
            mSimpleExoPlayer.addMediaItem(mediaItem);
        }
        mSimpleExoPlayer.seekToDefaultPosition(0);
        mSimpleExoPlayer.prepare();
        mSimpleExoPlayer.play();
        EventBus.getDefault().post(new MusicChangedEvent());
        notifyNotification();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectMusic(SelectMusicEvent pEvent) {
        mCurrentSong = LocalMusicData.getInstance().getCurrentSong();
        mSimpleExoPlayer.stop();
        mSimpleExoPlayer.clearMediaItems();
        mSimpleExoPlayer.addMediaItem(getMedia(mCurrentSong));
        mSimpleExoPlayer.seekToDefaultPosition(0);
        mSimpleExoPlayer.prepare();
        mSimpleExoPlayer.play();
        EventBus.getDefault().post(new MusicChangedEvent());
        notifyNotification();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseMusic(PauseMusicEvent pMusicEvent) {
        // The notification refresh and PlayPauseEvent come from onIsPlayingChanged, not from here.
        mSimpleExoPlayer.pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playMusic(PlayMusicEvent pMusicEvent) {
        mSimpleExoPlayer.play();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteMusic(PlayingSongDeleteEvent pEvent) {
       // Deleting the playing song leaves the position unchanged, so the following song moves into
       // it. If the deleted song was last, the position is pulled back. For example, with 3 songs
       // and index 2 playing, the list shrinks to 2 and the position becomes 1. Deleting the only
       // song leaves nothing to play, so the service stops.
       if (pEvent.getDelete().getPath().equals(LocalMusicData.getInstance().getCurrentSong().getPath())){
           LocalMusicData.getInstance().delete(LocalMusicData.getInstance().getCurrentPosition());
           if (LocalMusicData.getInstance().getSongList().isEmpty()) {
               stopSelf();
               return;
           }
            if (LocalMusicData.getInstance().getCurrentPosition()>=LocalMusicData.getInstance().getSongList().size()){
                LocalMusicData.getInstance().setCurrentPosition(LocalMusicData.getInstance().getSongList().size() - 1);
            }
            mCurrentSong = LocalMusicData.getInstance().getCurrentSong();
           mSimpleExoPlayer.clearMediaItems();
           mSimpleExoPlayer.addMediaItem(getMedia(mCurrentSong));
           mSimpleExoPlayer.seekToDefaultPosition(0);
           mSimpleExoPlayer.prepare();
           mSimpleExoPlayer.play();
           EventBus.getDefault().post(new MusicChangedEvent());
           notifyNotification();
       }else {
           // A song that is not playing is removed by LocalMusicData.delete(Song), and playback is
           // left untouched.
           LocalMusicData.getInstance().delete(pEvent.getDelete());
       }


    }



    private static int mCurrentPlatform = -1;
    /**
     * Static and reset to null in onDestroy. That reset makes the next onStartCommand reload the
     * song.
     */
    private static Song mCurrentSong;


    private MediaItem getMedia(Song pSong) {
        return MediaItem.fromUri(Uri.fromFile(new File(pSong.getPath())));

    }


    NotificationManager mNotificationManager;
    Notification mNotification;



    private ExecutorService singleThread = Executors.newSingleThreadExecutor();
    String notificationChannelId;


    /**
     * On Android O and above a channel is created first. Older versions ignore the channel ID, so
     * a fixed string is used there. The notification ID must equal the one in notifyNotification.
     */
    private void initNotification() {

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = createNotificationChannelId();
        } else {
            notificationChannelId = "com.cdfdfsr.lib_cloud_music.player.CloudMusicPlayerService";
        }

        mNotification = buildNotification();

        final int SERVICE_NOTIFICATION_ID = 20210112;
        startForeground(SERVICE_NOTIFICATION_ID, mNotification);
    }

    /**
     * Builds the notification from the current song name and the player's playing state. It uses
     * the file's embedded cover, or else a bundled drawable, or else a blank 240x240 bitmap. On
     * Lollipop and above it reads mSession's token, so setUpMediaSession must already have run.
     */
    private Notification buildNotification() {
        String musicName = LocalMusicData.getInstance().getCurrentSong().getName();
        BasePlayer player = mSimpleExoPlayer;
        boolean isPlaying = false;
        if (player != null) {
            isPlaying = player.isPlaying();
        }
        // The middle button shows pause while playing and play while paused, so the notification
        // must be rebuilt whenever the state flips.
        int icon = isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_white_36dp;
        Intent openPlayerIntent = new Intent(this, LocalPlayerActivity.class) ;
        openPlayerIntent.setAction("CloudPlayerConfig notification source");
      PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),700,openPlayerIntent,0);


        Bitmap bitmap = null;
        if (MediaUtil.getMediaCover(mCurrentSong.getPath())!=null){
            bitmap = MediaUtil.getMediaCover(mCurrentSong.getPath());
        }else {
            bitmap = ((BitmapDrawable) getDrawable(R.drawable.new_album_large)).getBitmap();

        }


        if (bitmap==null){
            int width = 240;
            int height = 240;
            bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        }

        // The post time is fixed at the first build, so later rebuilds keep the same "when" value.
        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId);

        builder.setSmallIcon(R.drawable.noti_small_icon);
            builder.setLargeIcon(bitmap);
        builder.setContentIntent(pIntent);
        builder.setContentTitle(musicName);
        builder.setWhen(mNotificationPostTime);
        // Button order is previous, play/pause, next, which gives action indexes 0, 1 and 2 for
        // the compact view.
        builder.addAction(
                R.drawable.ic_skip_previous_white_36dp, "",
                retrievePlaybackAction(ACTION_NOTIFY_PREVIOUS_BUTTON));
        builder.addAction(
                icon , "",
                retrievePlaybackAction(ACTION_NOTIFY_PLAY_AND_PAUSE_BUTTON));
        builder.addAction(
                R.drawable.ic_skip_next_white_36dp, "",
                retrievePlaybackAction(ACTION_NOTIFY_NEXT_BUTTON));



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Hides the timestamp set by setWhen.
            builder.setShowWhen(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            MediaStyle mediaStyle = new MediaStyle();
            mediaStyle.setMediaSession(mSession.getSessionToken());
            mediaStyle.setShowActionsInCompactView(0, 1, 2, 3);
            builder.setStyle(mediaStyle);
        }

        // Tints the notification with the cover's vibrant color. Palette falls back to #403f4d
        // when no vibrant swatch is found.
        if (bitmap!=null&&Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){

            // subtitle(歌手)、largeIcon、background
            builder.setColor(Palette.from(bitmap)
                    .generate()
                    .getVibrantColor(Color.parseColor("#403f4d")));

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and above the tint set by setColor fills the notification background.
            builder.setColorized(true);
        }
        return builder.build();
    }


    private void notifyNotification() {

        // Pushes the current state to the media session before rebuilding, so both show the same
        // playing state.
        updateMediaSession();
        // Same ID as initNotification, so each rebuild replaces the foreground notification
        // instead of adding another.
        final int SERVICE_NOTIFICATION_ID = 20210112;
        startForeground(SERVICE_NOTIFICATION_ID, buildNotification());
    }

    /**
     * Creates an explicit intent to this service that carries the button's action string, which
     * onStartCommand checks. All three share request code 0, but Intent.filterEquals compares
     * actions, so they stay three separate PendingIntents.
     */
    private final PendingIntent retrievePlaybackAction(final String action) {
        final ComponentName serviceName = new ComponentName(this, LocalMusicPlayerService.class);
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        return PendingIntent.getService(this, 0, intent, 0);
    }




    private long mNotificationPostTime = 0;
    /**
     * The same fields are used when building intents and when matching them in onStartCommand, so
     * the strings only need to be unique among themselves.
     */
    private final String ACTION_NOTIFY_PLAY_AND_PAUSE_BUTTON =
            "PLAY AND PAUSE";
    private final String ACTION_NOTIFY_PREVIOUS_BUTTON =
            "PRE NO";
    private final String ACTION_NOTIFY_NEXT_BUTTON =
            "NEXT NO";

    @RequiresApi(Build.VERSION_CODES.O)
    public String createNotificationChannelId() {
        String channelId = LocalMusicPlayerService.class.getCanonicalName();
        String channelName = "Cloud Music Background Service";
        NotificationChannel notificationChannel =
                new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_LOW);

        notificationChannel.setLightColor(getColor(R.color.notification_bg));
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    private MediaSessionCompat mSession;

    private String TAG = "CloudMusicPlayerService";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setUpMediaSession() {
        // Created only on Lollipop and above; buildNotification and updateMediaSession use it
        // under the same version check.
        mSession = new MediaSessionCompat(this, "Cloud");//session tag
        //flag 后跟踪媒体按钮按钮
        mSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
    }


    /**
     * 更新系统通知 专辑数据
     */
    private void updateMediaSession() {
        BasePlayer player = mSimpleExoPlayer;
        boolean playing = false;
        if (player != null) {
            playing = player.isPlaying();
        }

        int playbackState = playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;

        //歌曲信息相关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                            mSimpleExoPlayer != null && mSimpleExoPlayer.getDuration() > 0 ?
                                    mSimpleExoPlayer.getDuration() : 1)
                    .build());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSession.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                            .setState(playbackState,
                                    mSimpleExoPlayer != null ? mSimpleExoPlayer.getCurrentPosition() : 0,
                                    1)
                            .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                                    PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                            .build());
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSimpleExoPlayer.release();
        mSimpleExoPlayer = null;
        REPEAT_MODE = MODE_LIST;
        mCurrentSong = null;
        mCurrentPlatform = -1;
        mSession.release();
        EventBus.getDefault().post(new ServiceDestroyedEvent());
        EventBus.getDefault().unregister(this);
    }



    /**
     * Scans up to 30 running services for this class name. On Android O and later the system
     * returns only the caller's own services, which still includes this one.
     */
    public static boolean isServiceRunning(Context pContext) {
        ActivityManager manager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(30);
        if (runningServiceInfos.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningServiceInfos.size(); i++) {
            if (runningServiceInfos.get(i).service.getClassName().equals(LocalMusicPlayerService.class.getName())) {
                return true;
            }
        }
        return false;
    }




}
