package com.torletor.vkontakteaudio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.api.httpClient.VKHttpClient;
import com.vk.sdk.dialogs.VKOpenAuthDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import vkapi.VKApiServer;

/**
 * Starts the app as Android does, against the VK API stand-in, and plays the host's part of VK
 * sign-in: the login result that VK's login page hands the VK SDK.
 */
public class AppRunner {

    /** The music service as Android creates it for a bind, once per test. */
    public static MusicService musicService;

    public static ActivityController<ActivityWithMenu> start() throws Exception {
        VKApiServer.start();
        // The VK SDK keeps its token and request threads in static fields, which outlive a test's
        // application.
        finishVKRequests();
        VKSdk.logout();
        musicService = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), musicService.onBind(null));
        return Robolectric.buildActivity(ActivityWithMenu.class).setup();
    }

    /**
     * Waits until the VK SDK has answered every request sent so far and handled the answers: a
     * request rejected for its token clears the SDK's current token as it is handled.
     */
    public static void finishVKRequests() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ThreadPoolExecutor requests = vkExecutor("mBackgroundExecutor");
        while (requests.getCompletedTaskCount() < requests.getTaskCount()) Thread.sleep(10);
        vkExecutor("mResponseService").submit(() -> { }).get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends ExecutorService> T vkExecutor(String name) throws Exception {
        Field field = VKHttpClient.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    /** Starts the app and signs in as a user of the stand-in's data. */
    public static ActivityWithMenu startSignedIn(int userId) throws Exception {
        ActivityWithMenu activity = start().get();
        signIn(activity, userId);
        waitFor(() -> list(activity) != null && userIdEquals(userId));
        return activity;
    }

    public static void signIn(ActivityWithMenu activity, int userId) throws Exception {
        signIn(activity, userId, VKApiServer.start().user(userId).getString("token"));
    }

    public static void signIn(ActivityWithMenu activity, int userId, String token) throws Exception {
        // As when a person signs in, the list and user requests sent without a token have failed by
        // then; a later failure would clear the new token.
        finishVKRequests();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        VKServiceActivity service = Robolectric.buildActivity(VKServiceActivity.class, login).create().get();
        service.onActivityResultPublic(VKServiceActivity.VKServiceType.Authorization.getOuterCode(), Activity.RESULT_OK,
                new Intent().putExtra(VKOpenAuthDialog.VK_EXTRA_TOKEN_DATA,
                        "access_token=" + token + "&user_id=" + userId + "&expires_in=0"));
        shadowOf(activity).receiveResult(login, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
    }

    private static boolean userIdEquals(int userId) {
        return String.valueOf(userId).equals(VKApplication.userId);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits until the main screen's rows show these texts in the view with this id. */
    public static void waitForRows(ActivityWithMenu activity, int viewId, String... expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!rows(activity, viewId).equals(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(expected), rows(activity, viewId));
    }

    public static List<String> rows(ActivityWithMenu activity, int viewId) {
        List<String> texts = new ArrayList<>();
        ListView list = list(activity);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            TextView text = row(activity, i).findViewById(viewId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** A row of the main screen's list, bound by its adapter as the list binds it. */
    public static View row(ActivityWithMenu activity, int position) {
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    /** The list that the main screen shows now. */
    public static ListView list(ActivityWithMenu activity) {
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment == null || fragment.getView() == null ? null : fragment.getListView();
    }
}
