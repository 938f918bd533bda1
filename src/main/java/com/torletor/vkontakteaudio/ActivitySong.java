/*
 * Plays the song held in VKApplication.currentSong on a screen that shows its title, its artist
 * and, when it has lyrics, the lyrics text. onCreate builds the views, asks RequestVKAPI for the
 * lyrics, creates a MediaPlayer and starts preparing it in playSong. onPrepared then sets the
 * prepared flag, starts playback if the screen is in front and attaches the activity itself as the
 * MediaPlayerControl of a MusicController. The prepared flag guards the stop, seek and start calls
 * made by the back handlers, onPause and onResume, which save and restore the position through
 * media_length.
 */
package com.torletor.vkontakteaudio;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.torletor.vkontakteaudio.Common.CustomActionBar;
import com.torletor.vkontakteaudio.Model.Song;

import java.io.IOException;

public class ActivitySong extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaController.MediaPlayerControl  {

    /**
     * Built in onCreate, but given this activity as its player only in onPrepared, where it is
     * also anchored to the fragment_song view.
     */
    private MediaController mediaController;
    /**
     * Set to null in onDestroy; the guarded MediaPlayerControl getters below then return their
     * defaults.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created with the activity, so the runnables posted to it run on the thread that built the
     * activity.
     */
    private Handler handler = new Handler();
    private TextView textviewTitle, textviewArtist, textviewTextSong;
    private Context ctx;
    private boolean musicBound=false;
    private Song song;
    private  static VKApplication vkapp;
    private String audioFile;
    /**
     * Playback position in milliseconds, saved in onPause and sought to in onResume; it stays 0
     * until a pause happens after preparation.
     */
    private int media_length;
    /**
     * Set by onPrepared. Until then the player can neither start, seek, pause nor stop.
     */
    private boolean prepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song);
        ctx = getApplicationContext();
        CustomActionBar.setTitleText(this);
        if(getSupportActionBar() != null) {
            Log.d(VKApplication.TAG, "getSupportActionBar");
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.mipmap.icon);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Read from the static field that the list screen sets just before it starts this
        // activity.
        song = VKApplication.currentSong;
        textviewTitle = findViewById(R.id.titleSong);
        textviewArtist = findViewById(R.id.artistSong);
        textviewTextSong = findViewById(R.id.textSong);
        // Lets the lyrics view scroll its own text without a surrounding scroll view.
        textviewTextSong.setMovementMethod(ScrollingMovementMethod.getInstance());
        textviewTextSong.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(VKApplication.TAG, "onTextChanged =" +Integer.toString(start)+" "+Integer.toString(before)+" "+Integer.toString(count));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(VKApplication.TAG, "beforeTextChanged =" +Integer.toString(start)+" "+Integer.toString(after)+" "+Integer.toString(count));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every setText, so lyrics that arrive are shown from their last line.
                scrollToLastLine(textviewTextSong);
            }
            // getLineTop(linesCount) is the bottom of the last line, so it equals the full text
            // height: 1200 px of text in a 400 px view scrolls to 800, and text shorter than the
            // view gives a negative value that max turns into 0.
            private void scrollToLastLine(TextView tv) {
                int scrollY = 0;
                if (!TextUtils.isEmpty(tv.getText())) {
                    int linesCount = tv.getLineCount();
                    if (linesCount > 0) {
                        scrollY = Math.max(0, tv.getLayout().getLineTop(linesCount) - tv.getHeight());
                    }
                }
                tv.scrollTo(0, scrollY);
            }
        });

        textviewTitle.setText(song.title);
        textviewArtist.setText(song.artist);

        // Only onSongText is overridden; the lyrics view is made visible once text arrives.
        OnRequestCompleteListener onSongText = new RequestCompleteListener() {
            @Override
            public void onSongText(String songText) {
                textviewTextSong.setVisibility(View.VISIBLE);
                textviewTextSong.setText(songText);
            }

        };
        // Lyrics are fetched only for a positive id; with 0 the lyrics view keeps the visibility
        // the layout gives it.
        if(song.lyrics_id > 0) {
            RequestVKAPI.getSongText(Integer.toString(song.lyrics_id), onSongText);
        }
        mediaPlayer = new MediaPlayer();
        // The listener is set before playSong calls prepareAsync, so the prepared callback reaches
        // this activity.
        mediaPlayer.setOnPreparedListener(this);
        mediaController = new MusicController(this);
        playSong();
    }
    /**
     * Hides the controller before the player is released, since a shown controller keeps querying
     * this activity and through it the player; then stops, releases and finishes.
     */
    @Override
    public void onBackPressed() {
        Log.e(VKApplication.TAG, "onBackPressed ");
        mediaController.hide();
        if (prepared) mediaPlayer.stop();
        mediaPlayer.release();
        finish();
        super.onBackPressed();
    }

    /**
     * An interstitial is shown for every item; only the home item tears the player down as
     * onBackPressed does, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AdBanner.showInterstitialBanner();
        boolean result ;
        Log.e(VKApplication.TAG, "Back click ");
        if (item.getItemId() == android.R.id.home) {
            mediaController.hide();
            if (prepared) mediaPlayer.stop();
            mediaPlayer.release();
            finish();
            result=true;
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * song.uriPath takes precedence over song.url; if both are null nothing is prepared, prepared
     * stays false and the controller is never given a player.
     */
    private void playSong(){
        if(song != null) {
            String audioFile;
            Log.d(VKApplication.TAG, " uriPath =" + song.uriPath);
            if (song.uriPath != null) {
                audioFile = song.uriPath;
            } else {
                audioFile = song.url;
            }
            if (audioFile != null) {
                try {
                    mediaPlayer.setDataSource(audioFile);
                    // prepareAsync() returns at once and onPrepared starts playback once the
                    // source is ready. An IOException is only logged, so the screen stays open
                    // without playback.
                    mediaPlayer.prepareAsync();
                } catch (IOException ioe) {
                    Log.e(VKApplication.TAG, "Could not open file " + audioFile + " for playback.", ioe);
                }
            }
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * The controller is hidden whenever the screen leaves view; a later touch shows it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mediaController.hide();
    }

    /**
     * Any touch that reaches the activity shows the controller; returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mediaController.show();
        return false;
    }

    /**
     * Reached through the controller, which is given this activity as its player only in
     * onPrepared.
     */
    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * Like the three methods below, returns a neutral value (here 0) when the player has been
     * released and nulled or is in a state that throws IllegalStateException, so the controller
     * can keep polling.
     */
    @Override
    public int getDuration() {
        try {
            if (mediaPlayer != null)
                return mediaPlayer.getDuration();
        }catch(IllegalStateException ex){
            Log.d(VKApplication.TAG, "ActivitySong getDuration error="+ex.getMessage());
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        try {
            if (mediaPlayer != null)
                return mediaPlayer.getCurrentPosition();
        }catch(IllegalStateException ex){
            Log.d(VKApplication.TAG, "ActivitySong getCurrentPosition error="+ex.getMessage());
        }
        return 0;
    }

    @Override
    public void seekTo(int i) {
        try {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(i);
        }catch(IllegalStateException ex){
            Log.d(VKApplication.TAG, "ActivitySong seekTo error="+ex.getMessage());
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null)
                return mediaPlayer.isPlaying();
        }catch(IllegalStateException ex){
            Log.d(VKApplication.TAG, "ActivitySong isPlaying error="+ex.getMessage());
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * These three capabilities all return true, so the controller enables its pause button and
     * both seek buttons.
     */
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
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d(VKApplication.TAG, "onPrepared");
        prepared = true;
        // A screen that is not in front starts playback in onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            mediaPlayer.start();
        }
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(findViewById(R.id.fragment_song));
        // The show call is posted, so it runs only after onPrepared has returned.
        handler.post(new Runnable() {
            public void run() {
                mediaController.setEnabled(true);
                mediaController.show();
            }
        });

    }
    /**
     * If the player became prepared while the screen was paused, onPause saved nothing, so
     * media_length is still 0 and playback starts from the beginning here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mediaPlayer != null && prepared) {
            Log.d(VKApplication.TAG, "ActivitySong media_length="+String.valueOf(media_length));
            // Before the player is prepared onPrepared starts playback, from the beginning.
            mediaPlayer.seekTo(media_length);
            mediaPlayer.start();
        }
    }
    @Override
    protected void onDestroy() {
        // The field is nulled after release so the guarded getters stop touching the player.
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A failed position read or pause is only logged; super.onPause runs either way.
        try {
            if (mediaPlayer != null && prepared) {
                media_length = mediaPlayer.getCurrentPosition();
                // keep the player alive so onResume can continue from media_length
                mediaPlayer.pause();
            }
        }catch(IllegalStateException ex){
            Log.d(VKApplication.TAG, "ActivitySong onPause error="+ex.getMessage());
        }
        super.onPause();
    }
}
