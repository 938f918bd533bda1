/*
 * Robolectric tests of VK sign-in. A sign-in sets the user ids, loads the Popular list and shows
 * the user's name in the menu title. A session kept by the VK SDK is reused without a new login. A
 * token the server rejects is cleared and leads back to a main screen that asks for sign-in.
 */
package com.torletor.vkontakteaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;

import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInSetsTheUserAndShowsTheirNameOverPopular() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        assertEquals("1", VKApplication.currentUserId);
        // The Popular list for user 1 has three rows.
        AppRunner.waitFor(() -> AppRunner.list(activity).getAdapter().getCount() == 3);
        MenuItem title = shadowOf(activity).getOptionsMenu().findItem(R.id.menuTitle);
        // The title item stays hidden until the user request is answered.
        AppRunner.waitFor(() -> title.isVisible());
        assertEquals("Ivan Petrov", title.getTitle().toString());
    }

    @Test
    public void aSavedSessionIsUsedWithoutSigningInAgain() throws Exception {
        AppRunner.startSignedIn(2);
        // Clearing the app's static ids mimics a new process while the VK SDK still holds the
        // token.
        VKApplication.userId = VKApplication.currentUserId = null;
        ActivityWithMenu again = Robolectric.buildActivity(ActivityWithMenu.class).setup().get();
        // No login activity is started, yet the user id is restored from the kept session.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals("2", VKApplication.userId);
        AppRunner.waitForRows(again, R.id.title, "Chto takoe osen", "Vsyo reshit", "Polkovniku nikto ne pishet");
    }

    @Test
    public void aTokenTheServerRejectsIsClearedAndTheMainScreenAsksForSignInAgain() throws Exception {
        ActivityWithMenu activity = AppRunner.start().get();
        AppRunner.signIn(activity, 1, "revoked-token");
        // Starts from before the sign-in are cleared, so the wait sees only the restart that the
        // rejected token triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertFalse(VKSdk.isLoggedIn());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityWithMenu.class.getName(), intent.getComponent().getClassName());
        // The restarted main screen, built from that intent, opens the VK login activity again.
        ActivityWithMenu main = Robolectric.buildActivity(ActivityWithMenu.class, intent).setup().get();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VKServiceActivity.class.getName(), login.getComponent().getClassName());
    }
}
