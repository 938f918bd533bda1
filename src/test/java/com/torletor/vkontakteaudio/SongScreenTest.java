/*
 * Robolectric tests of the song screen opened from a Popular row. The screen prepares its
 * MediaPlayer on the song's URL, shows the title, the artist and the lyrics when there are any,
 * shows a media controller, and releases the player when closed with Up or Back. A source that
 * fails to open leaves it open and not playing. openSong, registerMedia and player are shared with
 * SavedSongsTest; player reads the private mediaPlayer field by reflection.
 */
package com.torletor.vkontakteaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SongScreenTest {

    /** Taps the play button of a row of the Popular list and opens the song screen it starts. */
    static ActivitySong openSong(ActivityWithMenu activity, int row) {
        // Robolectric records the started intent instead of launching it, so the test builds
        // ActivitySong from that intent.
        AppRunner.row(activity, row).findViewById(R.id.btnPlay).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySong.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySong.class, intent).setup().get();
    }

    /** Signs in and opens a Popular row's song, whose media the test has registered. */
    private static ActivitySong openPopularSong(int row) throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        AppRunner.waitForRows(activity, R.id.title, "Chto takoe osen", "Vsyo reshit", "Polkovniku nikto ne pishet");
        return openSong(activity, row);
    }

    static void registerMedia(String source, int durationMs) {
        // Registers the duration with a preparation delay of 0, so preparing finishes as soon as
        // the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    static MediaPlayer player(Object owner) {
        return ReflectionHelpers.getField(owner, "mediaPlayer");
    }

    @Test
    public void playButtonOpensTheSongWithLyricsAndControllerAndUpClosesIt() throws Exception {
        // A 500 ms preparation delay keeps the player in PREPARING until the looper is advanced
        // 500 ms further below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.vk.com/audio/10_301.mp3"),
                new ShadowMediaPlayer.MediaInfo(310000, 500));
        ActivitySong song = openPopularSong(0);
        MediaPlayer player = player(song);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState());
        assertEquals("Chto takoe osen", ((TextView) song.findViewById(R.id.titleSong)).getText().toString());
        assertEquals("DDT", ((TextView) song.findViewById(R.id.artistSong)).getText().toString());
        TextView lyrics = song.findViewById(R.id.textSong);
        AppRunner.waitFor(() -> lyrics.getVisibility() == View.VISIBLE);
        assertEquals("Chto takoe osen - eto nebo\nPlachushchee nebo pod nogami", lyrics.getText().toString());
        assertEquals(DataSource.toDataSource("https://api.vk.com/audio/10_301.mp3"), shadowOf(player).getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(song.isPlaying());
        assertTrue(ReflectionHelpers.<MediaController>getField(song, "mediaController").isShowing());

        shadowOf(song).clickMenuItem(android.R.id.home);
        assertTrue(song.isFinishing());
        // END means the player was released when the screen closed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aSongWithoutLyricsKeepsTheLyricsHiddenAndBackClosesIt() throws Exception {
        registerMedia("https://api.vk.com/audio/10_302.mp3", 180000);
        ActivitySong song = openPopularSong(1);
        // Waiting for the VK requests lets the lyrics answer arrive, so GONE reflects that answer
        // and not the screen's first state.
        AppRunner.finishVKRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, song.findViewById(R.id.textSong).getVisibility());
        MediaPlayer player = player(song);
        song.onBackPressed();
        assertTrue(song.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aSongWhoseSourceFailsToOpenStaysOpenWithoutPlaybackAndBackClosesIt() throws Exception {
        // Setting this URL as the data source throws IOException, so the player never prepares.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://api.vk.com/audio/10_303.mp3"), new IOException("unreachable"));
        ActivitySong song = openPopularSong(2);
        assertFalse(song.isPlaying());
        // As on a device, a call that the player's state does not allow is an error.
        shadowOf(player(song)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Back must release the player without any call its state forbids, or the ASSERT behavior
        // fails the test.
        song.onBackPressed();
        assertTrue(song.isFinishing());
    }
}
