/*
 * Only a holder for the trigger callback; the slider shown here fires it with which set to 0 and
 * no other value.
 */
package com.bralerix.plugin.views.widgets;

/**
 * The slide bar's callback. UnlockSlideView does the dragging.
 */
public class SlideBar {

    public interface OnTriggerListener {
        /**
         * @param which 0: the bar was slid (or the lock was turned off), and the screen unlocks
         */
        void onTrigger(int which);
    }
}
