/*
 * Subclasses are pages inflated from layouts that must contain an ImageView with id background.
 * The host activity or the locker sets the ViewInfo and forwards onResume and onPause. It may also
 * register an ActionListener, kept in a protected field for subclasses to call.
 */
package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.galaxy2.R;

/**
 * A page of the app: a FrameLayout that shows its ViewInfo's background on the view "background"
 * and reports back presses to the activity that hosts it.
 */
public abstract class BaseView extends FrameLayout {

    public interface ActionListener {
        void onBackPress();
    }

    protected ActionListener mActionListener;
    private ViewInfo mViewInfo;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onResume();

    public abstract void onPause();

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public ViewInfo getViewInfo() {
        return mViewInfo;
    }

    /**
     * The background is a drawable's name. An empty or unknown name leaves the background empty.
     */
    public void setViewInfo(ViewInfo viewInfo) {
        // The name is resolved at run time with getIdentifier, which returns 0 for "" or an
        // unknown name, and setImageResource(0) then sets no drawable. "locker" resolves to a real
        // drawable, as the tests show. A null viewInfo throws here.
        mViewInfo = viewInfo;
        getBackgroundWallpaper().setImageResource(getResources().getIdentifier(
                viewInfo.getBackground(), "drawable", getContext().getPackageName()));
    }

    public ImageView getBackgroundWallpaper() {
        return findViewById(R.id.background);
    }

    public String getPage() {
        // Null until setViewInfo has been called.
        return mViewInfo == null ? null : mViewInfo.getPage();
    }

    protected void setTypeface(TextView textView, String assetPath) {
        // A new Typeface is loaded from assets on every call, and an asset path that does not
        // exist makes createFromAsset throw.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
    }
}
