/*
 * Each method sends one fixed action name to Tracker.onEvent, with the page as the category. The
 * three click events always file under the lock-screen page, while the others take their page from
 * the caller, such as a ViewInfo's page name.
 */
package com.bralerix.plugin.event;

import com.bralerix.plugin.managers.App;
import com.common.track.Tracker;

/**
 * The promotion events, each reported to Tracker with the page it happened on as the category.
 */
public class PromotionEvent {

    /**
     * Also the page name Locker gives the ViewInfo of the real lock screen.
     */
    public static final String PAGE_LOCK_SCREEN = "PROMOTION_PAGE_LOCK_SCREEN";

    public static void show(String page) {
        track(page, "Show");
    }

    public static void clickPromotionIcon() {
        track(PAGE_LOCK_SCREEN, "ClickPromotionIcon");
    }

    public static void clickIconSetting() {
        track(PAGE_LOCK_SCREEN, "ClickIconSetting");
    }

    public static void clickSettings() {
        track(PAGE_LOCK_SCREEN, "ClickSettings");
    }

    public static void setWallpaper(String page) {
        track(page, "SetWallpaper");
    }

    public static void openHilocker(String page) {
        track(page, "OpenHilocker");
    }

    public static void openLockScreen(String page) {
        track(page, "OpenLockScreen");
    }

    public static void openWallpaper(String page) {
        track(page, "OpenWallpaper");
    }

    public static void downloadWallpaper(String page) {
        track(page, "DownloadWallpaper");
    }

    /**
     * Uses the application context, so App.onCreate must have run first. For example, page
     * "PROMOTION_PAGE_ALL" with action "SetWallpaper" is what the tests find logged as
     * "PROMOTION_PAGE_ALL SetWallpaper".
     */
    private static void track(String page, String action) {
        Tracker.onEvent(App.getContext(), page, action);
    }
}
