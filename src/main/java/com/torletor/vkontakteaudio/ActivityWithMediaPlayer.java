/*
 * Binds MusicService while the activity starts and forwards the MediaPlayerControl calls of a
 * MusicController to it, so one controller widget can start, pause, seek and read playback.
 * musicConnection fills musicSrv when Android delivers the binder and clears it on disconnect.
 * setController must be called before the controller is shown; it registers this activity as the
 * controller's player. playbackPaused records whether the controller's last call was pause or
 * start.
 */
package com.torletor.vkontakteaudio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.MediaController;

/**
 * Binds the music service while the activity is started and lets the media controller drive it.
 */
public class ActivityWithMediaPlayer extends ActivityWithBanner implements MediaController.MediaPlayerControl {

    /**
     * Stays null from onStart until onServiceConnected runs, because binding is asynchronous, and
     * again after a disconnect; of the control methods, only isPlaying and the two getters built
     * on it check for null.
     */
    protected MusicService musicSrv;
    protected boolean playbackPaused = false;
    protected MusicController controller;

    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicSrv = ((MusicService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicSrv = null;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running; the service reaches musicSrv
        // later, through musicConnection.
        bindService(new Intent(this, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(musicConnection);
        super.onDestroy();
    }

    /**
     * Looks up R.id.container as the anchor, so the layout holding that view must already be set.
     */
    protected void setController() {
        controller = new MusicController(this);
        controller.setMediaPlayer(this);
        controller.setAnchorView(findViewById(R.id.container));
        controller.setEnabled(true);
    }

    @Override
    public void start() {
        playbackPaused = false;
        musicSrv.start();
    }

    @Override
    public void pause() {
        playbackPaused = true;
        musicSrv.pause();
    }

    @Override
    public int getDuration() {
        // Reads 0 whenever isPlaying is false, which includes the time before the service is
        // bound, so the controller's periodic reads never reach a null service.
        return isPlaying() ? musicSrv.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isPlaying() ? musicSrv.getPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        musicSrv.seek(pos);
    }

    @Override
    public boolean isPlaying() {
        return musicSrv != null && musicSrv.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
