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
    private int songPosition;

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
        songPosition = 0;
    }

    /**
     * Starts the next song of the list; after the last one the player stops.
     */
    public void playNext() {
        player.reset();
        if (songPosition >= songs.size()) return;
        Song song = songs.get(songPosition++);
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

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public void pause() {
        player.pause();
    }

    public void seek(int position) {
        player.seekTo(position);
    }

    public void start() {
        player.start();
    }
}
