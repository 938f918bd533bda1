/*
 * Keeps a launch counter and a rate-the-app flag in the private preferences file app_preferences.
 * getInstance builds a new wrapper on every call, but every wrapper reads and writes that one
 * file, so values are shared across callers.
 */
package com.torletor.vkontakteaudio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate-app prompt's state, kept in SharedPreferences: how often the app was launched and
 * whether the prompt is still wanted.
 */
public class AppPreferences {
    private static final String PREFERENCES = "app_preferences";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String APP_RATE = "app_rate";

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public void incrementLaunchCount() {
        // Reads the stored count, which defaults to 0, so the first launch stores 1; apply writes
        // to disk later but updates the in-memory value at once.
        preferences.edit().putInt(LAUNCH_COUNT, getLaunchCount() + 1).apply();
    }

    public int getLaunchCount() {
        return preferences.getInt(LAUNCH_COUNT, 0);
    }

    public void resetLaunchCount() {
        preferences.edit().putInt(LAUNCH_COUNT, 0).apply();
    }

    public boolean getAppRate() {
        // Defaults to true, so the prompt is wanted until setAppRate(false) is stored.
        return preferences.getBoolean(APP_RATE, true);
    }

    public void setAppRate(boolean appRate) {
        preferences.edit().putBoolean(APP_RATE, appRate).apply();
    }
}
