/*
 * Robolectric tests of saved songs: downloading a Popular song through DownloadManager, showing
 * and selecting stored songs, playing the selected ones in order through the bound MusicService,
 * deleting them with their files, and writing and reloading the saved list as JSON. savedSong puts
 * a song straight into VKApplication.songsSavedList with a real file and registered media, and
 * openStored switches the main screen to the stored list.
 */
package com.torletor.vkontakteaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.torletor.vkontakteaudio.Common.Utils;
import com.torletor.vkontakteaudio.Model.DownloadInfo;
import com.torletor.vkontakteaudio.Model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SavedSongsTest {

    /** A saved song whose file is on the device, with media of this length registered for it. */
    static Song savedSong(int id, String title, int durationMs) throws Exception {
        // The song gets a small real file because reloading drops entries whose file is missing,
        // and registered media so that its playback ends after durationMs.
        Song song = new Song();
        song.id = id;
        song.title = title;
        song.artist = "Artist " + id;
        song.url = "https://api.vk.com/audio/1_" + id + ".mp3";
        File file = new File(VKApplication.workDir, id + ".mp3");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        song.uriPath = file.getAbsolutePath();
        SongScreenTest.registerMedia(song.uriPath, durationMs);
        VKApplication.songsSavedList.add(song);
        return song;
    }

    static FragmentListViewSaved openStored(ActivityWithMenu activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menuListStored);
        // The menu click swaps fragments through the fragment manager, so the test waits until the
        // shown list uses savedSongsAdapter.
        AppRunner.waitFor(() -> AppRunner.list(activity) != null && AppRunner.list(activity).getAdapter() == activity.savedSongsAdapter);
        return activity.songSaveListView;
    }

    @Test
    public void saveButtonDownloadsTheSongIntoTheSavedList() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        AppRunner.waitForRows(activity, R.id.title, "Chto takoe osen", "Vsyo reshit", "Polkovniku nikto ne pishet");
        View row = AppRunner.row(activity, 0);
        row.findViewById(R.id.btnSave).performClick();
        // The save button turns off right after the tap, before any download request exists.
        assertFalse(row.findViewById(R.id.btnSave).isEnabled());

        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        // The download is queued asynchronously, so the test waits for the single request.
        AppRunner.waitFor(() -> shadowManager.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowManager.getRequest(0));
        assertEquals("https://api.vk.com/audio/10_301.mp3", request.getUri().toString());
        DownloadInfo info = (DownloadInfo) AppRunner.list(activity).getAdapter().getItem(0);
        assertEquals(0, info.getProgressBar().getProgress());
        // The shadow manager downloads nothing, so the test writes the file at the requested
        // destination itself, creating its folder first.
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Once the request reports success, the row's progress reaches 100 and the song is stored
        // with the destination path as uriPath.
        AppRunner.waitFor(() -> info.getProgressBar().getProgress() == 100);
        assertEquals(1, VKApplication.songsSavedList.size());
        DownloadInfo saved = (DownloadInfo) VKApplication.songsSavedList.get(0);
        assertEquals("Chto takoe osen", saved.title);
        assertEquals(2, (int) saved.state);
        assertEquals(file.getAbsolutePath(), saved.uriPath);
    }

    @Test
    public void aFailedOrRemovedDownloadEndsItsTaskWithoutSavingTheSong() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        AppRunner.waitForRows(activity, R.id.title, "Chto takoe osen", "Vsyo reshit", "Polkovniku nikto ne pishet");
        AppRunner.row(activity, 1).findViewById(R.id.btnSave).performClick();
        AppRunner.row(activity, 2).findViewById(R.id.btnSave).performClick();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        AppRunner.waitFor(() -> shadowOf(manager).getRequestCount() == 2);
        // One request is marked failed and one download id is removed, so neither ends with a file
        // to save.
        Shadow.<ShadowDownloadManager.ShadowRequest>extract(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        manager.remove(1);
        // Neither outcome changes the saved list, so the test waits for one onPostExecute log line
        // per task before checking that nothing was saved.
        AppRunner.waitFor(() -> ShadowLog.getLogsForTag(VKApplication.TAG).stream()
                .filter(log -> log.msg.startsWith("onPostExecute ")).count() == 2);
        assertTrue(VKApplication.songsSavedList.isEmpty());
    }

    @Test
    public void storedListShowsSavedSongsWithCheckboxesAndPlaysTheLocalFile() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        Song song = savedSong(7, "Local song", 1000);
        openStored(activity);
        AppRunner.waitForRows(activity, R.id.title, "Local song");
        View row = AppRunner.row(activity, 0);
        // Checking and then unchecking the box adds the song to songsSelectedList and removes it
        // again.
        row.findViewById(R.id.selected).performClick();
        assertEquals(Arrays.asList(song), VKApplication.songsSelectedList);
        row.findViewById(R.id.selected).performClick();
        assertTrue(VKApplication.songsSelectedList.isEmpty());

        // Opening the stored row plays its local file rather than the remote url.
        ActivitySong screen = SongScreenTest.openSong(activity, 0);
        assertEquals(DataSource.toDataSource(song.uriPath), shadowOf(SongScreenTest.player(screen)).getDataSource());
    }

    @Test
    public void playButtonPlaysTheSelectedSongsOneAfterAnother() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        savedSong(1, "First", 1000);
        savedSong(2, "Second", 2000);
        View fragment = openStored(activity).getView();
        fragment.findViewById(R.id.btnPlaySelected).performClick();
        // With nothing selected, the play button starts nothing and no controller is created.
        assertNull(activity.controller);

        AppRunner.row(activity, 0).findViewById(R.id.selected).performClick();
        AppRunner.row(activity, 1).findViewById(R.id.selected).performClick();
        fragment.findViewById(R.id.btnPlaySelected).performClick();
        AppRunner.waitFor(() -> activity.isPlaying());
        assertTrue(activity.controller.isShowing());
        // A duration of 1000 shows that the first song plays first.
        assertEquals(1000, activity.getDuration());
        // Idling 1100 ms passes the end of the 1000 ms song, and the completion starts the second
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        AppRunner.waitFor(() -> activity.isPlaying());
        assertEquals(2000, activity.getDuration());
        // After the 2000 ms second song there is no third, so playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        assertFalse(activity.isPlaying());
    }

    @Test
    public void deleteButtonRemovesTheSelectedSongsAndTheirFiles() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        Song kept = savedSong(1, "Kept", 1000);
        Song deleted = savedSong(2, "Deleted", 1000);
        View fragment = openStored(activity).getView();
        AppRunner.row(activity, 1).findViewById(R.id.selected).performClick();
        // Only row 1 is selected, so only its file and list entry go, and the selection is
        // emptied.
        fragment.findViewById(R.id.btnDeleteSelected).performClick();
        assertFalse(new File(deleted.uriPath).exists());
        assertTrue(new File(kept.uriPath).exists());
        assertEquals(Arrays.asList(kept), VKApplication.songsSavedList);
        assertTrue(VKApplication.songsSelectedList.isEmpty());
        AppRunner.waitForRows(activity, R.id.title, "Kept");
    }

    @Test
    public void savedListIsWrittenOnDestroyAndReadBackWithoutMissingFiles() throws Exception {
        // External storage is reported mounted before the activity is destroyed, and destroy
        // writes the JSON file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<ActivityWithMenu> screen = AppRunner.start();
        Song kept = savedSong(1, "Kept", 1000);
        Song gone = savedSong(2, "Gone", 1000);
        screen.pause().stop().destroy();
        assertTrue(new File(VKApplication.jsonFilePath).exists());
        // Removing one file after the write checks that reloading skips entries without a file.
        new File(gone.uriPath).delete();

        // Running the application's onCreate again reloads the saved list from the JSON file.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, VKApplication.songsSavedList.size());
        assertEquals("Kept", VKApplication.songsSavedList.get(0).title);
        assertEquals(kept.uriPath, VKApplication.songsSavedList.get(0).uriPath);

        // Unparsable content and then a missing file both leave the saved list empty instead of
        // failing.
        Utils.saveToFile("not json", VKApplication.jsonFilePath);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(VKApplication.songsSavedList.isEmpty());
        new File(VKApplication.jsonFilePath).delete();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(VKApplication.songsSavedList.isEmpty());
    }
}
