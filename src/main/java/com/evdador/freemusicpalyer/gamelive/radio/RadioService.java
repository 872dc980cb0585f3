/*
 * Foreground service that streams the queue's current entry through a MediaPlayer, using its
 * getVideoId value as the data source, and shows a custom notification with play/pause and close
 * buttons. Commands come from the activity as EventBus PlayingEvent and PauseEvent. They also come
 * from the notification as intents with actions to onStartCommand. A start without an action loads
 * the new current entry. State goes back out as MusicStartEvent, NotificationPlayEvent,
 * NotificationPauseEvent and RadioStopEvent. The static isStarting flag is true from onCreate
 * until the service stops, is destroyed or loses its task.
 */
package com.evdador.freemusicpalyer.gamelive.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.evdador.freemusicpalyer.gamelive.R;
import com.evdador.freemusicpalyer.gamelive.module.MusicBean;
import com.evdador.freemusicpalyer.gamelive.player.BitmapUtil;
import com.evdador.freemusicpalyer.gamelive.radio.radio.MusicStartEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.NotificationPauseEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.NotificationPlayEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.PauseEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.PlayingEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.RadioStopEvent;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioService extends Service {
    MediaPlayer mMediaPlayer;
    NotificationManager mNotificationManager;
    Notification mNotification;
    RemoteViews mNSmallView;


    PlayerQueueManager mPlayerQueueManager;

    public static boolean isStarting;

    public RadioService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isStarting = true;
        try {
            mPlayerQueueManager = PlayerQueueManager.getPlayerQueueManager();
            EventBus.getDefault().register(this);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparing asynchronously keeps the stream's network setup off the main thread.
            // Playback begins in onPrepared.
            mMediaPlayer.setDataSource(mPlayerQueueManager.getCurrentMusic().getVideoId());
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    //finished play
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The activity is told first, so its spinner hides as the audio starts.
                    EventBus.getDefault().post(new MusicStartEvent());
                    mMediaPlayer.start();
                    PlayerQueueManager.getPlayerQueueManager().setPlaying(true);
                    updateNotification();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The service goes foreground whether or not player setup threw. The first refresh shows
        // the play icon because nothing is playing yet.
        initNotification(this);
        updateNotification();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playEvent(PlayingEvent playingEvent) {
        mMediaPlayer.start();
        mPlayerQueueManager.setPlaying(true);
        // Resume and pause times are stored on the manager alongside the start time set by the
        // activity.
        mPlayerQueueManager.setCurrentResumeTime(System.currentTimeMillis());
        updateNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseEvent(PauseEvent pauseEvent) {
        mMediaPlayer.pause();
        mPlayerQueueManager.setPlaying(false);
        mPlayerQueueManager.setCurrentPauseTime(System.currentTimeMillis());
        updateNotification();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions come only from the notification's two PendingIntents built in initNotification.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            if ("PLAY AND PAUSE".equals(action)) {
                if (mMediaPlayer.isPlaying()) {
                    pauseEvent(null);
                } else {
                    playEvent(null);
                }
            }
            // Clears the flag and makes RadioPlaying finish before stopping. The player is
            // released in onDestroy.
            if ("STOP NO".equals(action)) {
                isStarting = false;
                EventBus.getDefault().post(new RadioStopEvent());
                stopSelf();
            }

            // A stopping service skips the refresh so the notification is not posted again.
            if (!"STOP NO".equals(action)) {
                updateNotification();
            }

        } else {
            // The first start finds the current entry already loaded by onCreate. A later one
            // follows a change of entry: the player, playing or paused, is reset to the new
            // current entry, and looping is turned on here.
                if (startId > 1) {
                    try {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.setDataSource(mPlayerQueueManager.getCurrentMusic().getVideoId());
                        mMediaPlayer.prepareAsync();
                    } catch (Exception e) {
                    }
                    updateNotification();

                }
        }

        // The service is not recreated if the process is killed, because playback depends on
        // in-memory queue state.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStarting = false;
        releaseMediaPlayer();
        EventBus.getDefault().unregister(this);
        // The shared queue manager is torn down together with the service.
        PlayerQueueManager.getPlayerQueueManager().onDestroy();
    }

    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }



    public void initNotification(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNSmallView = new RemoteViews(context.getPackageName(), R.layout.radio_notification);

        //Play and Pause
        Intent intent = new Intent(context, RadioService.class).setAction("PLAY AND PAUSE");
        // Each PendingIntent has its own request code, and together with its action this maps each
        // notification button to one onStartCommand branch.
        PendingIntent pendingIntent = PendingIntent.getService(context, 396, intent, 0);
        mNSmallView.setOnClickPendingIntent(R.id.iv_play_pause, pendingIntent);

        //Stop No
        Intent stopIntent = new Intent(context, RadioService.class).setAction("STOP NO");
        PendingIntent stopPendingIntent = PendingIntent.getService(context, 496, stopIntent, 0);
        mNSmallView.setOnClickPendingIntent(R.id.iv_close, stopPendingIntent);
        // From Android O on, a notification needs a real channel. On older versions the id string
        // is just a placeholder the builder accepts.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createNotificationChannelId() : "RADIOSERVICE_NOTIFICATION_CHANNEL_ID";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), channelId);
        final Intent notificationIntent = new Intent(this.getApplicationContext(), RadioPlaying.class);
        // The HOME action makes RadioPlaying only sync its display, without reloading the entry.
        notificationIntent.setAction("HOME");
        final PendingIntent pIntent = PendingIntent.getActivity(this.getApplicationContext(), 596, notificationIntent, 0);

        builder.setSmallIcon(R.drawable.ic_radio_black_24dp);
        builder.setAutoCancel(false);
        builder.setCustomContentView(mNSmallView);
        builder.setContentIntent(pIntent);
        builder.setOngoing(false);
        mNotification = builder.build();
        // Id 909 is reused by every later notify call, so refreshes replace this notification
        // instead of adding new ones.
        startForeground(909, mNotification);
    }

    public String createNotificationChannelId() {
        String channelId = RadioService.class.getCanonicalName();
        String channelName = RadioService.class.getCanonicalName() + "_channel_name";
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLightColor(getColor(R.color.colorAccent));
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }


    /**
     * Sets the title and the play/pause icon from the player's actual state, tells the activity
     * which icon to show, reposts the notification and then fetches the thumbnail. Nothing happens
     * when the queue has no current entry.
     */
    public void updateNotification() {
        MusicBean musicBean = PlayerQueueManager.getPlayerQueueManager().getCurrentMusic();
        if (musicBean != null) {
            mNSmallView.setTextViewText(R.id.tv_song_title, musicBean.getTitle());
            if (mMediaPlayer.isPlaying()) {
                mNSmallView.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_radio_pause);
                EventBus.getDefault().post(new NotificationPlayEvent());
            } else {
                mNSmallView.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_radio_play);
                EventBus.getDefault().post(new NotificationPauseEvent());
            }
            mNotificationManager.notify(909, mNotification);

            loadImage(musicBean.getThumbnails());

        }
    }

    /**
     * An empty address skips the fetch. The request runs on OkHttp's background thread, and a
     * failed request leaves the notification without its image.
     */
    private void loadImage(String imageAddress) {
        if (TextUtils.isEmpty(imageAddress))
            return;
        OkHttpClient client = new OkHttpClient();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(imageAddress);
        okhttp3.Request mRequest = builder.build();
        Call call = client.newCall(mRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();
                        final Bitmap bitmap = BitmapUtil.decodeFile(inputStream);
                        // The bitmap goes into the shared RemoteViews and the notification is
                        // reposted under the same id, all from the callback thread.
                        mNSmallView.setImageViewBitmap(R.id.iv_background, bitmap);
                        mNotificationManager.notify(909, mNotification);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The response is closed on every path, including decode errors.
                    response.close();
                }
            }
        });
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task from recents stops playback along with it.
        stopSelf();
        isStarting = false;
    }
}
