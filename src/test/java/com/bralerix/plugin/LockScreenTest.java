/*
 * Exercises the real lock screen through LockConfig.locker, as the app does. Each test locks,
 * takes the screen as the first overlay window, then acts on its views and checks the window list,
 * stored settings and started activities. Preferences and network state are set before locking,
 * since the screen reads them when it starts.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.activities.PromotionActivity;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.views.lock.LockScreen;
import com.emoji.ikeyboard.theme.galaxy2.R;
import com.kikatech.theme.LockConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class LockScreenTest extends AppTest {

    /**
     * idle(0) lets anything posted while the screen starts run before the test looks at it. Index
     * 0 is the window just added, because AppTest's cleanup leaves none behind.
     */
    private static LockScreen lock() {
        LockConfig.locker.lock();
        idle(0);
        return (LockScreen) windows().get(0);
    }

    private static ImageView background(View screen) {
        return screen.findViewById(R.id.background);
    }

    /**
     * With "locker" stored, the new screen has a background. A second lock while it is shown
     * returns the same view in a single window with the same banner child, so a replay neither
     * re-adds the window nor reloads the banner. After unlocking, storing "" makes the next lock
     * build a different screen with no background.
     */
    @Test
    public void eachLockShowsANewScreenWithTheStoredBackgroundAndALockWhileShownKeepsIt() {
        PromotionFactory.setWallpaper(app(), "locker");
        LockScreen first = lock();
        assertNotNull(background(first).getDrawable());
        ViewGroup ads = first.findViewById(R.id.ads_container);
        View banner = ads.getChildAt(0);

        assertSame(first, lock());
        assertEquals(1, windows().size());
        assertSame(banner, ads.getChildAt(0));

        LockConfig.locker.unlock();
        PromotionFactory.setWallpaper(app(), "");
        LockScreen second = lock();
        assertNotSame(first, second);
        assertNull(background(second).getDrawable());
    }

    /**
     * Screen-off broadcasts reach App's receiver only when the looper runs, hence idle(0). The
     * locker flag defaults to false, so the first broadcast adds nothing, while the second, sent
     * after enabling, adds one window.
     */
    @Test
    public void screenOffLocksOnlyWhileTheLockerIsEnabled() {
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(windows().isEmpty());
        LockConfig.setLockerEnabled(true);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertEquals(1, windows().size());
    }

    /**
     * A level extra of 42 shows as "42%". A battery broadcast with no level extra empties the text
     * instead of keeping the old value.
     */
    @Test
    public void batteryShowsTheLevelAndClearsWithoutOne() {
        TextView battery = lock().findViewById(R.id.battery);
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        idle(0);
        assertEquals("42%", battery.getText().toString());
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        idle(0);
        assertEquals("", battery.getText().toString());
    }

    /**
     * A third of the bar stops short of the end, so after the release the handle (gradientView) is
     * back at 0 and the window stays. A full-width drag triggers unlock: the window list empties,
     * the screen is detached, and no battery receiver is left registered.
     */
    @Test
    public void slidingTheBarAcrossUnlocksAndAShortSlideSpringsBack() {
        LockScreen screen = lock();
        View bar = screen.findViewById(R.id.slide_bar);
        drag(bar, bar.getWidth() / 3f);
        assertEquals(0f, screen.findViewById(R.id.gradientView).getTranslationX(), 0f);
        assertEquals(1, windows().size());

        drag(bar, bar.getWidth());
        idle(0);
        assertTrue(windows().isEmpty());
        assertFalse(screen.isAttachedToWindow());
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)));
    }

    /**
     * After one second of animation, the promotion icon has grown to 1.1. Clicking it starts
     * PromotionActivity with FLAG_ACTIVITY_NEW_TASK, since the screen was inflated from the
     * application context, and the lock window is removed.
     */
    @Test
    public void promotionIconGrowsAndOpensThePromotionPage() {
        View icon = lock().findViewById(R.id.wallpapers);
        idle(1000);
        assertEquals(1.1f, icon.getScaleX(), 0.001f);
        icon.performClick();
        Intent started = nextStarted();
        assertEquals(PromotionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(windows().isEmpty());
    }

    /**
     * The setting button reveals the entry, and a touch elsewhere at (5, 200) hides it and makes
     * the button clickable again. The negative button and a tap on the dialog's root both close
     * the confirmation and keep the locker on. Only the positive button disables the locker,
     * unlocks, and clears the stored background, so the next lock has no drawable.
     */
    @Test
    public void turningTheLockerOffAsksFirstThenDisablesItUnlocksAndClearsTheBackground() {
        LockConfig.setLockerEnabled(true);
        PromotionFactory.setWallpaper(app(), "locker");
        LockScreen screen = lock();
        View setting = screen.findViewById(R.id.setting);
        View entry = screen.findViewById(R.id.setting_lock);
        setting.performClick();
        assertEquals(View.VISIBLE, entry.getVisibility());
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0));
        assertEquals(View.GONE, entry.getVisibility());
        assertTrue(setting.isClickable());

        for (int close : new int[] {R.id.btn_negative, R.id.dialog_root}) {
            setting.performClick();
            entry.performClick();
            screen.findViewById(close).performClick();
            assertNull(screen.findViewById(R.id.dialog_root));
        }
        assertTrue(LockConfig.isLockerEnabled());

        setting.performClick();
        entry.performClick();
        screen.findViewById(R.id.btn_positive).performClick();
        idle(0);
        assertFalse(LockConfig.isLockerEnabled());
        assertTrue(windows().isEmpty());
        assertNull(background(lock()).getDrawable());
    }

    /**
     * The screen starts with a visible banner and ad icon. Twelve hours plus one millisecond
     * later, a fresh toLock(true) swaps in a new banner and detaches the old one, while a second
     * toLock(true) straight after keeps the new one. Closing hides the ads container, and clicking
     * inside the banner unlocks and detaches it.
     */
    @Test
    @Config(instrumentedPackages = "com.bralerix.plugin.views.lock") // its clock follows idle()
    public void bannerIsShownClosedAndAClickDropsItAndUnlocks() {
        LockScreen screen = lock();
        ViewGroup ads = screen.findViewById(R.id.ads_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        ViewGroup banner = (ViewGroup) ads.getChildAt(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.icon_ad).getVisibility());
        idle(12 * 60 * 60 * 1000 + 1);
        screen.toLock(true, null);
        idle(0);
        assertNull(banner.getParent());
        banner = (ViewGroup) ads.getChildAt(0);
        screen.toLock(true, null);
        assertSame(banner, ads.getChildAt(0));

        screen.findViewById(R.id.ads_close).performClick();
        assertEquals(View.GONE, ads.getVisibility());
        banner.getChildAt(0).performClick();
        idle(0);
        assertTrue(windows().isEmpty());
        assertNull(banner.getParent());
    }

    /**
     * With no active network the banner load fails, which hides both the ad icon and the
     * container. Once the saved network is restored, the next toLock(true) loads again and shows
     * the container.
     */
    @Test
    public void aFailedBannerLoadHidesTheAdIconAndTheNextFillLoadsAgain() {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LockScreen screen = lock();
        assertEquals(View.GONE, screen.findViewById(R.id.icon_ad).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ads_container).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen.toLock(true, null);
        idle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ads_container).getVisibility());
    }
}
