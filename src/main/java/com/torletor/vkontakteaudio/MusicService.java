package com.torletor.vkontakteaudio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.torletor.vkontakteaudio.Model.Song;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a list of saved songs one after another from their local files.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    private final IBinder musicBind = new MusicBinder();
    private MediaPlayer player;
    private ArrayList<Song> songs = new ArrayList<Song>();
    private int songPosn;

    public class MusicBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    /**
     * The songs are played from the first one on; the list is copied, so later changes to the
     * caller's list do not change what plays.
     */
    public void setList(ArrayList<Song> theSongs) {
        songs = new ArrayList<Song>(theSongs);
        songPosn = 0;
    }

    /**
     * Starts the next song of the list; after the last one the player stops.
     */
    public void playNext() {
        player.reset();
        if (songPosn >= songs.size()) return;
        Song song = songs.get(songPosn++);
        try {
            player.setDataSource(song.uriPath);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(VKApplication.TAG, "MusicService could not play " + song.uriPath, e);
            playNext();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    public boolean isPng() {
        return player.isPlaying();
    }

    public int getPosn() {
        return player.getCurrentPosition();
    }

    public int getDur() {
        return player.getDuration();
    }

    public void pausePlayer() {
        player.pause();
    }

    public void seek(int posn) {
        player.seekTo(posn);
    }

    public void go() {
        player.start();
    }
}
