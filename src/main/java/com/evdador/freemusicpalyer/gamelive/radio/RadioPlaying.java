/*
 * Shows the radio entry that is playing now, with its title, thumbnail, a play/pause button, next
 * and previous buttons and a native ad. Playback state lives in the shared PlayerQueueManager
 * singleton. The activity posts PauseEvent and PlayingEvent to RadioService over EventBus, and it
 * starts RadioService so that an entry gets loaded. The service sends MusicStartEvent, the
 * notification events and RadioStopEvent back, which update the button or close the screen. The
 * activity registers with EventBus in onCreate, before it can start the service, so the
 * MusicStartEvent from the asynchronous prepare is not missed.
 */
package com.evdador.freemusicpalyer.gamelive.radio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.cdfdfsr.fbads.admob_ad.AdmobConfig;
import com.cdfdfsr.fbads.admob_ad.AdmobNative;
import com.cdfdfsr.fbads.admob_ad.AmListener;
import com.evdador.freemusicpalyer.gamelive.R;
import com.evdador.freemusicpalyer.gamelive.module.MusicBean;
import com.evdador.freemusicpalyer.gamelive.radio.radio.MusicStartEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.NotificationPauseEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.NotificationPlayEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.PauseEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.PlayingEvent;
import com.evdador.freemusicpalyer.gamelive.radio.radio.RadioStopEvent;
import com.evdador.freemusicpalyer.gamelive.util.ImageUtil;
import com.evdador.freemusicpalyer.gamelive.view.StatusBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioPlaying extends AppCompatActivity {
    // Views are bound by RadioPlaying_ViewBinding
    Toolbar toolbar;
    ImageView ivPlayPause;

    ProgressBar progressbar;
    LinearLayout mAdContainer;
    StatusBarView status;

    ImageView imageView2;
    TextView tvTitle;

    ImageView ivNext;
    ImageView ivPrevious;

    Context mContext;

    MusicBean mMusicBean;
    PlayerQueueManager mPlayerQueueManager;

    AdmobNative mAdmobNative;

    /**
     * A null bean starts nothing. FLAG_ACTIVITY_NEW_TASK lets this run from a context that is not
     * an activity.
     */
    public static void actionStart(Context context, MusicBean musicBean) {
        if (musicBean != null) {
            Intent intent = new Intent(context, RadioPlaying.class);
            intent.putExtra("MUSIC_BEAN", musicBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.e("actionstart", "actionstart");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_playing);
        ButterKnife.bind(this);
        mContext =this;
        EventBus.getDefault().register(this);
        Log.e("onCreate", "onCreate");
        mPlayerQueueManager = PlayerQueueManager.getPlayerQueueManager();
        // The notification's HOME intent carries no extra, so in that case the entry falls back to
        // the queue's current one.
        mMusicBean = getIntent().getParcelableExtra("MUSIC_BEAN");
        if (mMusicBean == null) {
            mMusicBean = mPlayerQueueManager.getCurrentMusic();
        }
        // setToolbar also loads the thumbnail from mMusicBean, so the field must be set before
        // this call.
        setToolbar(mMusicBean.getTitle());
        initData();
        loadAds();
    }

    private void loadAds() {
        mAdmobNative = new AdmobNative();
        // All four listener callbacks are empty, so the ad loads or fails without affecting the
        // screen.
        mAdmobNative.load(this, AdmobConfig.AD_NATIVE_RADIO_PLAYING, mAdContainer, R.layout.admob_native_bottom, new AmListener() {
            @Override
            public void success() {

            }

            @Override
            public void failed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }


    private void initData() {
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager's flag is flipped and the icon swapped at once. RadioService then
                // reacts to the posted event by pausing or starting its player.
                if (mPlayerQueueManager.isPlaying()) {
                    mPlayerQueueManager.setPlaying(false);
                    ivPlayPause.setImageResource(R.drawable.ic_radio_play);
                    EventBus.getDefault().post(new PauseEvent());
                } else {
                    mPlayerQueueManager.setPlaying(true);
                    ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
                    EventBus.getDefault().post(new PlayingEvent());
                }
            }
        });

        // HOME comes from the notification's content intent while the player already runs. Only
        // the icon and spinner are synced, and nothing is reloaded.
        if (getIntent().getAction() != null) {
            if ("HOME".equals(getIntent().getAction())) {
                progressbar.setVisibility(View.GONE);
                if (mPlayerQueueManager.isPlaying()) {
                    ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
                } else {
                    ivPlayPause.setImageResource(R.drawable.ic_radio_play);
                }
                mMusicBean = mPlayerQueueManager.getCurrentMusic();
            }
        } else {
            // When setCurrentMusic returns false, the service is started to load the entry, and
            // the spinner stays visible until MusicStartEvent arrives. When it returns true, the
            // existing playback is shown as it is.
            if (!mPlayerQueueManager.setCurrentMusic(mMusicBean)) {
                startService(new Intent(this, RadioService.class));
            } else {
                if (mPlayerQueueManager.isPlaying()) {
                    ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
                } else {
                    ivPlayPause.setImageResource(R.drawable.ic_radio_play);
                }
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    private void setToolbar(String title) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.g1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText(title);
        ImageUtil.loadImage(mContext, mMusicBean.getThumbnails(), imageView2);
    }

    /**
     * The service posts this from onPrepared just before starting the player. The handler records
     * the start time, marks the entry as playing and hides the spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlayingSong(MusicStartEvent musicStartEvent) {
        mPlayerQueueManager.setCurrentStartTime(System.currentTimeMillis());
        mPlayerQueueManager.setPlaying(true);
        progressbar.setVisibility(View.GONE);
        ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
    }

    /**
     * Posted when the notification's close button stops the service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void radioStop(RadioStopEvent radioStopEvent) {
        finish();
    }

    /**
     * RadioService posts these notification events on every notification refresh, which keeps this
     * button in step with the real player state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationPause(NotificationPauseEvent notificationPauseEvent) {
        ivPlayPause.setImageResource(R.drawable.ic_radio_play);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationPlay(NotificationPlayEvent notificationPlayEvent) {
        ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);


    }

    /**
     * Called by RadioPlaying_ViewBinding for the next and previous buttons.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_next:
                changeMusic(true);
                break;
            case R.id.iv_previous:
                changeMusic(false);
                break;
        }
    }

    /**
     * Moves the queue position with wrap-around. For a size of 5, next from index 4 gives 5 % 5 =
     * 0, and previous from 0 gives (-1 + 5) % 5 = 4. An entry not found in the queue (-1) restarts
     * at 0.
     */
    public void changeMusic(boolean nextOrPrevious) {

        // Playback is paused first so the service stops the old stream before the new one loads.
        if (mPlayerQueueManager.isPlaying()) {
            mPlayerQueueManager.setPlaying(false);
            EventBus.getDefault().post(new PauseEvent());
        }

        int index = mPlayerQueueManager.getIndexByBean(mMusicBean);
        int size = mPlayerQueueManager.getSize();
        if (index == -1) {
            index = 0;
        } else if (nextOrPrevious) {
            index++;
            index = index % size;
        } else {
            index--;
            index = (index + size) % size;
        }
        Log.e("next", index + "");
        mMusicBean = mPlayerQueueManager.getBeanByIndex(index);
        mPlayerQueueManager.setCurrentMusic(mMusicBean);
        progressbar.setVisibility(View.VISIBLE);
        setToolbar(mMusicBean.getTitle());
        // The service is already running, so this reaches its onStartCommand with a startId above
        // 1, which resets the player to the new current entry.
        startService(new Intent(this, RadioService.class));
    }
}
