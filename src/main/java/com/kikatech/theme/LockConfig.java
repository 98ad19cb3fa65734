/*
 * Both flags live in the private "lock_config" preferences and default to false, so the locker is
 * off until it is enabled. locker is the single Locker that the screen-off receiver and every
 * other caller share.
 */
package com.kikatech.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.Locker;

/**
 * The locker and its stored settings.
 */
public class LockConfig {

    /**
     * Created once per process, so its current lock screen is state shared by all callers.
     */
    public static final Locker locker = new Locker();

    public static boolean isLockerEnabled() {
        return prefs().getBoolean("locker_enabled", false);
    }

    public static void setLockerEnabled(boolean enabled) {
        prefs().edit().putBoolean("locker_enabled", enabled).apply();
    }

    /**
     * Whether the lock screen is handed to the hilocker app. Off unless "hilocker_set" is stored.
     */
    public static boolean isHilockerSet() {
        return prefs().getBoolean("hilocker_set", false);
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("lock_config", Context.MODE_PRIVATE);
    }
}
