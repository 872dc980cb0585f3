package com.evdador.freemusicpalyer.gamelive.radio;

import com.evdador.freemusicpalyer.gamelive.module.MusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide station queue, its current entry and the playing flag, shared by RadioPlaying
 * and RadioService. Beans are found by value.
 */
public class PlayerQueueManager {
    private static final PlayerQueueManager sPlayerQueueManager = new PlayerQueueManager();

    private final List<MusicBean> mQueue = new ArrayList<>();
    private MusicBean mCurrentMusic;
    private boolean mPlaying;
    private long mCurrentStartTime;
    private long mCurrentResumeTime;
    private long mCurrentPauseTime;

    private PlayerQueueManager() {
    }

    public static PlayerQueueManager getPlayerQueueManager() {
        return sPlayerQueueManager;
    }

    public void setQueue(List<MusicBean> queue) {
        mQueue.clear();
        mQueue.addAll(queue);
    }

    public MusicBean getCurrentMusic() {
        return mCurrentMusic;
    }

    /**
     * Returns true, changing nothing, when the bean is already the current entry.
     */
    public boolean setCurrentMusic(MusicBean musicBean) {
        if (musicBean.equals(mCurrentMusic)) {
            return true;
        }
        mCurrentMusic = musicBean;
        return false;
    }

    /**
     * -1 when the bean is not in the queue.
     */
    public int getIndexByBean(MusicBean musicBean) {
        return mQueue.indexOf(musicBean);
    }

    public int getSize() {
        return mQueue.size();
    }

    public MusicBean getBeanByIndex(int index) {
        return mQueue.get(index);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean playing) {
        mPlaying = playing;
    }

    public void setCurrentStartTime(long time) {
        mCurrentStartTime = time;
    }

    public void setCurrentResumeTime(long time) {
        mCurrentResumeTime = time;
    }

    public void setCurrentPauseTime(long time) {
        mCurrentPauseTime = time;
    }

    /**
     * Called when RadioService ends: nothing is current or playing, so opening a station starts
     * the service again. The queue stays.
     */
    public void onDestroy() {
        mCurrentMusic = null;
        mPlaying = false;
        mCurrentStartTime = 0;
        mCurrentResumeTime = 0;
        mCurrentPauseTime = 0;
    }
}
