package com.torletor.vkontakteaudio;

import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: opens the launcher activity under Robolectric, signs in as user 1
 * of the VK API stand-in and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        MenuItem title = shadowOf(activity).getOptionsMenu().findItem(R.id.menuTitle);
        AppRunner.waitFor(() -> title.isVisible() && AppRunner.list(activity).getCount() > 0);
        System.out.println("Menu title: " + title.getTitle() + "\nList: " + VKApplication.currentTypeList);
        for (int i = 0; i < AppRunner.list(activity).getCount(); i++) {
            View row = AppRunner.row(activity, i);
            System.out.println("  " + text(row, R.id.title) + " - " + text(row, R.id.artist) + "  " + text(row, R.id.duration));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
