/*
 * Base class for the Robolectric tests. Its helpers read shadows for the windows added through
 * WindowManager, the activities started from the application, and the main looper's clock; they
 * also fake installed packages and slide-bar drags. Subclasses inherit the runner and the cleanup
 * run after each test.
 */
package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.kikatech.theme.LockConfig;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The app as Robolectric starts it, and what a user does to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * LockConfig.locker is static and outlives a test. A screen left locked would make the next
     * test's lock() replay it instead of adding a fresh window. idle(0) lets anything posted by
     * the removal run.
     */
    @After
    public void unlock() {
        LockConfig.locker.unlock();
        idle(0);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle(long millis) {
        // The main looper is paused, so posted work and broadcasts run only when a test advances
        // its clock; idle(0) runs whatever is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The windows shown over everything. */
    protected static List<View> windows() {
        // Lists the views added with WindowManager.addView and not yet removed, such as Locker's
        // screen.
        return ((ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    protected static Intent nextStarted() {
        // Returns the oldest started activity not yet read, or null if there is none.
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static void install(String packageName) throws Exception {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packageManager.installPackage(info);
        // An installed package alone does not resolve a launch intent. A MAIN/LAUNCHER activity
        // named package + ".Main" makes it resolvable, which opening another app needs.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** Drags the slide bar's handle from its start to x. */
    protected static void drag(View slideBar, float x) {
        // The press at x 10 must land on the handle for the slider to take the gesture. The
        // release at x gives dx = x - 10, clamped to the end. Dragging to the bar's width always
        // reaches the end, because the handle's right edge lies past 10.
        slideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0));
        slideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
