/*
 * Reacts only after setChildView; before that, and after onDestroy, touches go to FrameLayout. A
 * gesture is tracked from its down point in downX, each move sets the child's translation, and the
 * release decides between triggering and springing back.
 */
package com.bralerix.plugin.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A bar whose child view is dragged to the right. Dropped at the bar's right end, it fires the
 * trigger; dropped anywhere else, it goes back to the start.
 */
public class UnlockSlideView extends FrameLayout {

    private View childView;
    private SlideBar.OnTriggerListener onTriggerListener;
    private float downX;

    public UnlockSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(View childView) {
        this.childView = childView;
    }

    public void setOnTriggerListener(SlideBar.OnTriggerListener onTriggerListener) {
        this.onTriggerListener = onTriggerListener;
    }

    public void onDestroy() {
        childView = null;
        onTriggerListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (childView == null) {
            return super.onTouchEvent(event);
        }
        // end is the room between the child's right edge and the bar's right edge, which is the
        // largest shift; dx is the finger's travel clamped to 0..end. For a 300-wide bar whose
        // child ends at 60, end is 240. Dragging from x 10 to x 300 gives dx 240 and triggers;
        // stopping at x 100 gives 90 and springs back. If end is 0 or below, dx is 0 and any
        // release triggers.
        float end = getWidth() - childView.getRight();
        float dx = Math.max(0, Math.min(event.getX() - downX, end));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Only a press on the child's horizontal span is taken; returning false drops the
                // rest of that gesture.
                return downX >= childView.getLeft() && downX <= childView.getRight();
            case MotionEvent.ACTION_MOVE:
                childView.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
                // The child is put back before notifying, whether or not the release triggers.
                childView.setTranslationX(0);
                if (dx >= end && onTriggerListener != null) {
                    onTriggerListener.onTrigger(0);
                }
                return true;
            default:
                // Cancel and any other action snap the child back without triggering.
                childView.setTranslationX(0);
                return true;
        }
    }
}
