/*
 * Keeps one string, the lock screen's background drawable name, in the private "promotion"
 * preferences. Locker reads it each time it builds a new lock screen, and BaseView shows the empty
 * default as no image.
 */
package com.bralerix.plugin.fragment.factory;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.plugin.views.lock.ViewInfo;

/**
 * Stores the lock screen's background, a drawable's name ("" for none).
 */
public class PromotionFactory {

    private static final String LOCK_SCREEN_BG = "lock_screen_bg";

    public static void setWallpaper(Context context, String background) {
        // apply() writes to disk later, but the in-memory value changes at once, so a
        // getLockScreenBg call right after already sees the new name.
        prefs(context).edit().putString(LOCK_SCREEN_BG, background).apply();
    }

    public static void setLockScreenBg(Context context, ViewInfo viewInfo) {
        setWallpaper(context, viewInfo.getBackground());
    }

    public static String getLockScreenBg(Context context) {
        return prefs(context).getString(LOCK_SCREEN_BG, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("promotion", Context.MODE_PRIVATE);
    }
}
