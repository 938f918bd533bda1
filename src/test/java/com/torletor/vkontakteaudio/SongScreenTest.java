package com.torletor.vkontakteaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SongScreenTest {

    /** Taps the play button of a row of the Popular list and opens the song screen it starts. */
    static ActivitySong openSong(ActivityWithMenu activity, int row) {
        AppRunner.row(activity, row).findViewById(R.id.btnPlay).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySong.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySong.class, intent).setup().get();
    }

    /** Signs in, registers the media of a Popular row's song as a device has it, and opens it. */
    private static ActivitySong openPopularSong(int row, String url, int durationMs) throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        AppRunner.waitForRows(activity, R.id.title, "Chto takoe osen", "Vsyo reshit", "Polkovniku nikto ne pishet");
        registerMedia(url, durationMs);
        return openSong(activity, row);
    }

    static void registerMedia(String source, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    static MediaPlayer player(Object owner) {
        return ReflectionHelpers.getField(owner, "mediaPlayer");
    }

    @Test
    public void playButtonOpensTheSongWithLyricsAndControllerAndUpClosesIt() throws Exception {
        ActivitySong song = openPopularSong(0, "https://api.vk.com/audio/10_301.mp3", 310000);
        assertEquals("Chto takoe osen", ((TextView) song.findViewById(R.id.titleSong)).getText().toString());
        assertEquals("DDT", ((TextView) song.findViewById(R.id.artistSong)).getText().toString());
        TextView lyrics = song.findViewById(R.id.textSong);
        AppRunner.waitFor(() -> lyrics.getVisibility() == View.VISIBLE);
        assertEquals("Chto takoe osen - eto nebo\nPlachushchee nebo pod nogami", lyrics.getText().toString());
        MediaPlayer player = player(song);
        assertEquals(DataSource.toDataSource("https://api.vk.com/audio/10_301.mp3"), shadowOf(player).getDataSource());
        assertTrue(song.isPlaying());
        // Robolectric's player drops its prepared event when playback starts at once; a device sends it.
        shadowOf(player).invokePreparedListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReflectionHelpers.<MediaController>getField(song, "mediaController").isShowing());

        shadowOf(song).clickMenuItem(android.R.id.home);
        assertTrue(song.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aSongWithoutLyricsKeepsTheLyricsHiddenAndBackClosesIt() throws Exception {
        ActivitySong song = openPopularSong(1, "https://api.vk.com/audio/10_302.mp3", 180000);
        AppRunner.finishVKRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, song.findViewById(R.id.textSong).getVisibility());
        MediaPlayer player = player(song);
        song.onBackPressed();
        assertTrue(song.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
