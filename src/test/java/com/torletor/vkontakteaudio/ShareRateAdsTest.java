/*
 * Robolectric tests of the share menu, the rate-app prompt and the ad banner. Sharing checks both
 * the text and link the VK share dialog shows and the wall post that reaches the API server. The
 * prompt tests press its buttons and check the market intent, the stored flag and whether a later
 * start shows it again. The banner test checks that the banner stays hidden through the lifecycle.
 */
package com.torletor.vkontakteaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import vkapi.VKApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShareRateAdsTest {

    @Test
    public void shareMenuPostsTheAppNameAndLinkToTheUsersWall() throws Exception {
        ActivityWithMenu activity = AppRunner.startSignedIn(1);
        shadowOf(activity).clickMenuItem(R.id.menuListShare);
        // The share dialog is added as a fragment asynchronously, so the test waits for its tag.
        AppRunner.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"))
                .getDialog().getWindow().getDecorView();
        assertEquals("VKontakte Audio", ((EditText) dialog.findViewById(com.vk.sdk.R.id.shareText)).getText().toString());
        assertEquals("VKontakte Audio", ((TextView) dialog.findViewById(com.vk.sdk.R.id.linkTitle)).getText().toString());

        VKApiServer server = VKApiServer.start();
        // The server may already hold posts, so the new one is looked up at the size recorded
        // before sending.
        int before = server.posts.size();
        dialog.findViewById(com.vk.sdk.R.id.sendButton).performClick();
        AppRunner.waitFor(() -> server.posts.size() > before);
        JSONObject post = server.posts.get(before);
        // The post goes to the wall of the signed-in user 1.
        assertEquals("1", post.getString("owner_id"));
        assertEquals("VKontakte Audio", post.getString("message"));
        assertEquals("http://play.google.com/store/apps/details?id=com.torletor.vkontakteaudio", post.getString("attachments"));
    }

    @Test
    public void rateOpensTheMarketAndTurnsThePromptOff() throws Exception {
        AppRunner.start();
        // A plain start is enough to bring up the prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities, such as the VK login, may have been started before, so intents are
        // skipped until the ACTION_VIEW one.
        while (!Intent.ACTION_VIEW.equals(market.getAction())) {
            market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.torletor.vkontakteaudio", market.getDataString());
        assertFalse(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getAppRate());

        AppRunner.start();
        // With the flag off, the second start shows no new dialog, so the latest dialog is still
        // the first prompt.
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void askLaterResetsTheLaunchCountAndThePromptComesBack() throws Exception {
        AppRunner.start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ask later puts the launch count back to 0 and leaves the flag on.
        assertEquals(0, AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getLaunchCount());

        AppRunner.start();
        // The next start shows a fresh prompt, a different dialog from the first one.
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theBannerStaysHiddenAndAdsPassThroughTheLifecycle() throws Exception {
        ActivityController<ActivityWithMenu> controller = AppRunner.start();
        AdView banner = controller.get().findViewById(R.id.ad_view);
        assertEquals(View.GONE, banner.getVisibility());
        // Earlier starts are cleared so the check below sees only what switching to the stored
        // list starts, which is nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(controller.get()).clickMenuItem(R.id.menuListStored);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Pausing, resuming, stopping and destroying leave the banner hidden.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
