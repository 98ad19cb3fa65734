/*
 * Holds at most one lock screen at a time in lockScreen. lock builds it, adds it as a full-screen
 * overlay window and starts it in lock mode; unlock removes the window and drops the reference.
 * The slide bar's trigger is wired back to unlock, so a completed slide takes the window down.
 */
package com.bralerix.plugin.managers;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.views.lock.LockScreen;
import com.bralerix.plugin.views.lock.ViewInfo;
import com.bralerix.plugin.views.widgets.SlideBar;
import com.emoji.ikeyboard.theme.galaxy2.R;

/**
 * Shows the lock screen as an overlay window over everything, with the stored lock-screen
 * background. Each lock inflates a new LockScreen; a lock while one is shown only replays it.
 */
public class Locker {

    private final SlideBar.OnTriggerListener unlockListener = new SlideBar.OnTriggerListener() {
        @Override
        public void onTrigger(int which) {
            unlock();
        }
    };
    private LockScreen lockScreen;

    public void lock() {
        // A screen is already shown, so toLock(false, ...) restarts it in place. The tests expect
        // the same window and the same banner to stay.
        if (lockScreen != null) {
            lockScreen.toLock(false, unlockListener);
            return;
        }
        Context context = App.getContext();
        // The background is read from PromotionFactory only here. A changed background therefore
        // shows at the next fresh lock, not on a screen already up.
        lockScreen = (LockScreen) LayoutInflater.from(context).inflate(R.layout.lock_screen, null);
        lockScreen.setViewInfo(new ViewInfo(PromotionEvent.PAGE_LOCK_SCREEN,
                PromotionFactory.getLockScreenBg(context)));
        // TYPE_APPLICATION_OVERLAY needs Android 8.0 or later and the draw-over-other-apps
        // permission; without that permission addView is refused.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
        windowManager().addView(lockScreen, params);
        // Started only once the view is in its window. true marks a fresh lock, as opposed to the
        // replay above.
        lockScreen.toLock(true, unlockListener);
    }

    public void unlock() {
        if (lockScreen != null) {
            windowManager().removeView(lockScreen);
            // Cleared so the next lock inflates a new screen; a second unlock in a row does
            // nothing.
            lockScreen = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
