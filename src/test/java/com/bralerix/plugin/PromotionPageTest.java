/*
 * Drives PromotionActivity through Robolectric's ActivityController and checks the page's views,
 * the overlay text, the started intents and the stored lock settings. Permission and installed-app
 * states are flipped between steps. controller.pause().resume() is how a test makes the page
 * re-read them, as returning from settings or the store would.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.activities.LockerSetActivity;
import com.bralerix.plugin.activities.PromotionActivity;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.views.lock.LockScreen;
import com.bralerix.plugin.views.lock.ViewInfo;
import com.emoji.ikeyboard.theme.galaxy2.R;
import com.kikatech.theme.LockConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWallpaperManager;

public class PromotionPageTest extends AppTest {

    /** A device's wallpaper manager asks for at least the screen's size; Robolectric's for 0 x 0. */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaperManager extends ShadowWallpaperManager {
        /**
         * The success test relies on these sizes; without this shadow the wallpaper set ends in
         * failure.
         */
        @Implementation
        protected int getDesiredMinimumWidth() {
            return 320;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return 470;
        }
    }

    /**
     * Kept so that a test can replay lifecycle steps after setup.
     */
    private ActivityController<PromotionActivity> controller;
    private PromotionActivity page;

    private void open() {
        // setup() runs create, start and resume, so the page is fully shown when this returns.
        controller = Robolectric.buildActivity(PromotionActivity.class).setup();
        page = controller.get();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return page.findViewById(id).getVisibility();
    }

    private String overlayText() {
        return page.<TextView>findViewById(R.id.wallpaper_setting_txt).getText().toString();
    }

    /**
     * Reads which drawable resource the more-wallpapers button shows, as an id to compare with
     * R.drawable values.
     */
    private int moreIcon() {
        return shadowOf(page.<ImageView>findViewById(R.id.set_wallpaper_more).getDrawable())
                .getCreatedFromResId();
    }

    /**
     * A fresh page shows the "locker" background, both bars and the close button. It keeps the
     * overlay hidden and offers the download icon while the wallpaper app is not installed.
     */
    @Test
    public void opensWithTheWallpaperItsBarsAndTheDownloadIcon() {
        open();
        assertNotNull(page.<ImageView>findViewById(R.id.background).getDrawable());
        for (int id : new int[] {R.id.bottom, R.id.btn_back, R.id.btn_close}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        assertEquals(View.GONE, visibility(R.id.wallpaper_overlay));
        assertEquals(R.drawable.btn_wallpaper_download, moreIcon());
    }

    /**
     * With the device-sized shadow the set succeeds. The overlay appears with the progress text,
     * and a tap does not dismiss it while the set is working. After 500 ms it shows the success
     * text, the system wallpaper bitmap is set, and a SetWallpaper event is logged under
     * PROMOTION_PAGE_ALL; only then does a tap hide the overlay.
     */
    @Test
    @Config(shadows = DeviceWallpaperManager.class)
    public void setWallpaperShowsProgressThenSetsItAndATapHidesTheResult() {
        open();
        click(R.id.wallpaper);
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_overlay));
        assertEquals(page.getString(R.string.wallpaper_setting), overlayText());
        click(R.id.wallpaper_overlay);
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_overlay));

        idle(500);
        assertEquals(page.getString(R.string.promotion_wallpaper_set_succ), overlayText());
        assertNotNull(shadowOf(WallpaperManager.getInstance(page)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.equals("PROMOTION_PAGE_ALL SetWallpaper")));
        click(R.id.wallpaper_overlay);
        assertEquals(View.GONE, visibility(R.id.wallpaper_overlay));
    }

    /**
     * Without the shadow the set ends in the failure text. The system back key then only hides the
     * overlay, through PromotionActivity.onBackPressed, and the activity does not finish.
     */
    @Test
    public void aFailedSetShowsTheFailureAndBackHidesItWithoutLeaving() {
        open();
        click(R.id.wallpaper);
        idle(500);
        assertEquals(page.getString(R.string.promotion_wallpaper_set_fail), overlayText());
        page.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.wallpaper_overlay));
        assertFalse(page.isFinishing());
    }

    /**
     * hilocker_set is written into the same "lock_config" file that LockConfig reads, and the
     * package is installed. Set-lock-screen then launches that app, shows the overlay until two
     * seconds have passed, and leaves the locker off. The last click checks that the wallpaper
     * overlay still opens afterwards.
     */
    @Test
    public void setLockScreenOpensHilockerWhenItIsSetAndInstalled() throws Exception {
        app().getSharedPreferences("lock_config", 0).edit().putBoolean("hilocker_set", true).commit();
        install("com.hilocker");
        open();
        click(R.id.hilocker);
        assertEquals("com.hilocker", nextStarted().getComponent().getPackageName());
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_overlay));
        idle(2000);
        assertEquals(View.GONE, visibility(R.id.wallpaper_overlay));
        assertFalse(LockConfig.isLockerEnabled());
        click(R.id.wallpaper);
        assertEquals(View.VISIBLE, visibility(R.id.wallpaper_setting_txt));
    }

    /**
     * An enabled locker previews straight away in LockerSetActivity. With the locker off, the
     * overlay permission alone is enough: the preview starts with a ViewInfo whose background is
     * "locker", and the locker is enabled with that background stored.
     */
    @Test
    public void setLockScreenWithTheLockerEnabledOrThePermissionStoresTheBackgroundAndPreviews() {
        LockConfig.setLockerEnabled(true);
        open();
        click(R.id.hilocker);
        assertEquals(LockerSetActivity.class.getName(), nextStarted().getComponent().getClassName());

        LockConfig.setLockerEnabled(false);
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.hilocker);
        Intent started = nextStarted();
        assertEquals(LockerSetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("locker", started.<ViewInfo>getParcelableExtra("EXTRA_INFO").getBackground());
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals("locker", PromotionFactory.getLockScreenBg(app()));
    }

    /**
     * With hilocker_set stored but the app not installed and no overlay permission, the page sends
     * the user to the overlay-permission settings. Resuming without the grant changes nothing.
     * Resuming after the grant enables the locker, stores the background and puts a lock screen
     * window up.
     */
    @Test
    public void setLockScreenWithoutThePermissionAsksForItAndLocksOnceItIsGranted() {
        app().getSharedPreferences("lock_config", 0).edit().putBoolean("hilocker_set", true).commit();
        open();
        click(R.id.hilocker);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        controller.pause().resume();
        assertFalse(LockConfig.isLockerEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        idle(0);
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals("locker", PromotionFactory.getLockScreenBg(app()));
        assertTrue(windows().stream().anyMatch(window -> window instanceof LockScreen));
    }

    /**
     * Before the wallpaper app is installed, the button opens its store page. Once it is installed
     * and the page has resumed, the icon switches to btn_wallpaper_more and the button launches
     * the app.
     */
    @Test
    public void moreWallpapersOpensTheStorePageUntilTheAppIsInstalled() throws Exception {
        open();
        click(R.id.wallpaper_more);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.kika.wallpaper", store.getDataString());

        install("com.kika.wallpaper");
        controller.pause().resume();
        assertEquals(R.drawable.btn_wallpaper_more, moreIcon());
        click(R.id.wallpaper_more);
        assertEquals("com.kika.wallpaper", nextStarted().getComponent().getPackageName());
    }

    /**
     * Both bar buttons go through ActionListener.onBackPress, which finishes the activity; each
     * round opens a new page.
     */
    @Test
    public void backAndCloseEndThePage() {
        for (int id : new int[] {R.id.btn_back, R.id.btn_close}) {
            open();
            click(id);
            assertTrue(page.isFinishing());
        }
    }

    /**
     * Within 300 ms, a background tap slides the bottom bar down by its own height and moves the
     * back button more than its height upward. A second tap brings both back to 0.
     */
    @Test
    public void tapsOnTheBackgroundSlideTheBarsOutAndBackIn() {
        open();
        View bottom = page.findViewById(R.id.bottom);
        View back = page.findViewById(R.id.btn_back);
        click(R.id.background);
        idle(300);
        assertEquals(bottom.getHeight(), bottom.getTranslationY(), 0.5f);
        assertTrue(back.getTranslationY() < -back.getHeight());
        click(R.id.background);
        idle(300);
        assertEquals(0f, bottom.getTranslationY(), 0f);
        assertEquals(0f, back.getTranslationY(), 0f);
    }

    /**
     * The preview is built from the very intent the page started, so its background is "locker".
     * Preview mode hides the promotion icon, and a full drag finishes the activity instead of
     * unlocking.
     */
    @Test
    public void lockerSetPreviewsTheLockScreenAndSlidingClosesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        open();
        click(R.id.hilocker);
        LockerSetActivity preview =
                Robolectric.buildActivity(LockerSetActivity.class, nextStarted()).setup().get();
        assertNotNull(preview.<ImageView>findViewById(R.id.background).getDrawable());
        assertEquals(View.GONE, preview.findViewById(R.id.wallpapers).getVisibility());
        View bar = preview.findViewById(R.id.slide_bar);
        drag(bar, bar.getWidth());
        assertTrue(preview.isFinishing());
    }
}
