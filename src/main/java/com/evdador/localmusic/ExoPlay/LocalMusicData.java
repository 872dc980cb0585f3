/*
 * Holds the shared playlist, the index of the current song and the player's audio session ID in
 * static fields behind one instance. The player service and other components read and change this
 * state. getCurrentSong needs a non-empty list and an in-range position.
 */
package com.evdador.localmusic.ExoPlay;

import com.evdador.localmusic.local.Song;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicData {
    private static final LocalMusicData ourInstance = new LocalMusicData();


    private static List<Song> sSongList = new ArrayList<>();
    private static int sCurrentPosition = 0;
    private static int sPlatform = 1;



    private static int sSessionID;


    public static LocalMusicData getInstance() {
        return ourInstance;
    }

    public List<Song> getSongList() {
        return sSongList;
    }



    public void setCloudMusicList(List<Song> pSongList) {
       // Copying first keeps this correct when pSongList is this same list; otherwise clear()
       // would empty it before addAll.
       List<Song> songs = new ArrayList<>(pSongList);
       sSongList.clear();
       sSongList.addAll(songs);
    }

    public int getCurrentPosition() {
        return sCurrentPosition;
    }

    public void setCurrentPosition(int pCurrentPosition) {
        sCurrentPosition = pCurrentPosition;
    }

    public Song getCurrentSong() {
        // Throws IndexOutOfBoundsException when the list is empty or the position is outside
        // 0..size-1.
        return sSongList.get(sCurrentPosition);
    }


    private LocalMusicData() {

    }


    public void delete(int pPosition) {
        sSongList.remove(pPosition);
    }

    public void delete(Song pSong) {
        sSongList.remove(pSong);
    }

    public void setSessionID(int pSessionID){
        sSessionID = pSessionID;
    }

    public int getSessionID(){
        return sSessionID;
    }



}
