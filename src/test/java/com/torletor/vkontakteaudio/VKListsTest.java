package com.torletor.vkontakteaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VKListsTest {

    @Test
    public void popularMenuShowsThePopularList() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        // Recommendations are opened first so that choosing Popular must replace a list already on
        // screen, not just fill the starting one.
        shadowOf(activity).clickMenuItem(R.id.menuListRecomendate);
        AppRunner.waitForRows(activity, R.id.title, "Chto takoe osen", "Vladivostok 2000");
        shadowOf(activity).clickMenuItem(R.id.menuListPopular);
        AppRunner.waitForRows(activity, R.id.title, "Chto takoe osen", "Vsyo reshit", "Polkovniku nikto ne pishet");
        AppRunner.waitForRows(activity, R.id.artist, "DDT", "Leningrad", "Bi-2");
        AppRunner.waitForRows(activity, R.id.duration, "05:10", "03:00", "04:19");
    }

    @Test
    public void recommendedMenuShowsTheUsersRecommendations() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(4);
        shadowOf(activity).clickMenuItem(R.id.menuListRecomendate);
        AppRunner.waitForRows(activity, R.id.title, "Polkovniku nikto ne pishet");
    }

    @Test
    public void myAudiosShowsTheSignedInUsersAudiosAfterAFriendsList() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        shadowOf(activity).clickMenuItem(R.id.menuListMyAudios);
        AppRunner.waitForRows(activity, R.id.title, "Gruppa krovi", "Bespechny angel", "Orbit bez sakhara");
        shadowOf(activity).clickMenuItem(R.id.menuListFriendAudio);
        AppRunner.waitForRows(activity, R.id.nickName, "Maria Sidorova", "Oleg Smirnov");
        // Row 0 is the first friend, Maria Sidorova, so her audios replace the friends list.
        AppRunner.row(activity, 0).performClick();
        AppRunner.waitForRows(activity, R.id.title, "Iskala", "Ya khochu byt s toboy");
        // Returning to My audios after a friend's audios must show user 1's own list again, so the
        // user picked from the friends list must not stick.
        shadowOf(activity).clickMenuItem(R.id.menuListMyAudios);
        AppRunner.waitForRows(activity, R.id.title, "Gruppa krovi", "Bespechny angel", "Orbit bez sakhara");
    }

    @Test
    public void friendsListOpensAFriendsAudios() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        shadowOf(activity).clickMenuItem(R.id.menuListFriendAudio);
        AppRunner.waitForRows(activity, R.id.nickName, "Maria Sidorova", "Oleg Smirnov");
        AppRunner.row(activity, 1).performClick();
        AppRunner.waitForRows(activity, R.id.title, "Vladivostok 2000");
        // The second row, Oleg Smirnov, is user 3, and opening his audios leaves that id, as a
        // string, in VKApplication.currentUserId.
        assertEquals("3", VKApplication.currentUserId);
    }

    @Test
    public void aUserWithoutFriendsGetsAnEmptyFriendsList() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(4);
        shadowOf(activity).clickMenuItem(R.id.menuListFriendAudio);
        // An empty list gives no rows to wait for, so the test waits for the friends fragment to
        // fill the container before checking its adapter and count.
        AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) == activity.friendsListView);
        assertSame(activity.friendsAdapter, AppRunner.list(activity).getAdapter());
        assertEquals(0, AppRunner.list(activity).getCount());
    }
}
