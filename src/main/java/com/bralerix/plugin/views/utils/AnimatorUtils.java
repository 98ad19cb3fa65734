/*
 * Runs a one-off scale animation on a view through an AnimatorSet; the tests see the lock screen's
 * promotion icon end at scale 1.1.
 */
package com.bralerix.plugin.views.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtils {

    /**
     * Scales the view on both axes from one factor to the other. It stays at the last one.
     */
    public static void animViewScale(View view, float from, float to, long duration,
                                     Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // Both animators drive the view's scaleX and scaleY properties by name and share the set's
        // duration. The listener, if any, hears the whole set's start and end.
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to),
                ObjectAnimator.ofFloat(view, "scaleY", from, to));
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
