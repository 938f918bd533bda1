package com.torletor.vkontakteaudio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInSetsTheUserAndShowsTheirNameOverPopular() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        assertEquals("1", VKApplication.currentUserId);
        AppRunner.waitFor(() -> AppRunner.list(activity).getAdapter().getCount() == 3);
        MenuItem title = shadowOf(activity).getOptionsMenu().findItem(R.id.menuTitle);
        AppRunner.waitFor(() -> title.isVisible());
        assertEquals("Ivan Petrov", title.getTitle().toString());
    }
}
