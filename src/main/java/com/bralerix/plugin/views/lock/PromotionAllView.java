/*
 * Runs a promotion page whose bottom buttons set a bundled image as the system wallpaper, enable
 * or open a locker, and open or download a wallpaper app, with back and close buttons beside them.
 * A shared overlay shows progress and the result text for the wallpaper and locker actions. The
 * first layout pass builds the slide animators for the top button and the bottom bar and wires the
 * background click that toggles them. onResume and onPause drive the same toggle. onResume also
 * completes a lock that was waiting for the overlay permission and refreshes whether the wallpaper
 * app is installed.
 */
package com.bralerix.plugin.views.lock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.promotion.PromotionUtils;
import com.kikatech.theme.LockConfig;
import com.bralerix.plugin.activities.LockerSetActivity;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.smartcross.app.LOG;
import com.smartcross.app.R;

public class PromotionAllView extends BaseView
        implements View.OnClickListener {

    private LinearLayout mBottomView;
    private AnimatorSet mAppearAnimator;
    private AnimatorSet mDisappearAnimator;
    private ImageView mBtnBack;
    private ImageView mBtnClose;
    private View mWallpaperOverlay;
    private TextView mWallpaperSettingTxt;
    private View mWallpaperSettingProgress;
    private ObjectAnimator topAppearAnimation;
    private ObjectAnimator topDisappearAnimation;
    private ObjectAnimator bottomAppearAnimation;
    private ObjectAnimator bottomDisappearAnimation;
    private ImageView mKikaWallpaper;
    /**
     * Tells onAnimationChange which way to slide next: true plays the appear set and false the
     * disappear set, and each call flips it.
     */
    private boolean isAnimate;
    private boolean isLayoutOnce;
    /**
     * Set when the overlay permission is requested, so onResume can finish enabling and locking
     * once the user comes back with it granted.
     */
    private boolean shouldLockScreen;
    /**
     * Refreshed in every onResume; it picks both the icon of the more button and the branch
     * setWallpaperMore takes.
     */
    private boolean isKikaWallpaperInstalled;
    /**
     * Re-entry guard for setLocker; it is cleared again before setLocker returns on every path.
     */
    private boolean isHilockerClicked;

    public PromotionAllView(Context context) {
        super(context);
    }

    public PromotionAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionAllView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBottomView = findViewById(R.id.bottom);
        mWallpaperOverlay = findViewById(com.emoji.ikeyboard.theme.galaxy2.R.id.wallpaper_overlay);
        mWallpaperSettingTxt = mWallpaperOverlay.findViewById(
                com.emoji.ikeyboard.theme.galaxy2.R.id.wallpaper_setting_txt);
        mWallpaperSettingProgress = mWallpaperOverlay.findViewById(
                com.emoji.ikeyboard.theme.galaxy2.R.id.wallpaper_setting_process);
        mBottomView.findViewById(com.emoji.ikeyboard.theme.galaxy2.R.id.wallpaper).setOnClickListener(this);
        mBottomView.findViewById(com.emoji.ikeyboard.theme.galaxy2.R.id.hilocker).setOnClickListener(this);
        mBottomView.findViewById(com.emoji.ikeyboard.theme.galaxy2.R.id.wallpaper_more).setOnClickListener(this);
        mKikaWallpaper = mBottomView.findViewById(
                com.emoji.ikeyboard.theme.galaxy2.R.id.set_wallpaper_more);
        mBtnBack = findViewById(com.emoji.ikeyboard.theme.galaxy2.R.id.btn_back);
        mBtnClose = findViewById(com.emoji.ikeyboard.theme.galaxy2.R.id.btn_close);

        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        // The overlay starts hidden; it is shown only by the wallpaper and locker actions.
        hideWallpaperSettingOverlay();

    }

    public void hideBtnClose() {
        if (mBtnClose != null) {
            mBtnClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Two buttons share onBackPressed. The background case is reached through the listener
            // attached in onLayout, and the overlay case only once showWallpaperSettResult has
            // made this view the overlay's listener.
            case com.emoji.ikeyboard.theme.galaxy2.R.id.wallpaper:
                PromotionEvent.setWallpaper(getPage());
                setWallpaper();
                break;
            case com.emoji.ikeyboard.theme.galaxy2.R.id.hilocker:
                setLocker();
                break;
            case com.emoji.ikeyboard.theme.galaxy2.R.id.wallpaper_more:
                setWallpaperMore();
                break;
            case com.emoji.ikeyboard.theme.galaxy2.R.id.btn_back:
                onBackPressed();
                break;
            case com.emoji.ikeyboard.theme.galaxy2.R.id.btn_close:
                onBackPressed();
                break;
            case com.emoji.ikeyboard.theme.galaxy2.R.id.background:
                onAnimationChange();
                break;
            case com.emoji.ikeyboard.theme.galaxy2.R.id.wallpaper_overlay:
                hideWallpaperSettingOverlay();
                break;
        }
    }


    private void setLocker() {
        LOG.e("");
        if (isHilockerClicked) {
            return;
        }
        isHilockerClicked = true;
        try {
            // The first branch needs both the isHilockerSet flag and the installed package; it
            // opens that package and hides the progress overlay 2000 ms later.
            if (LockConfig.isHilockerSet() && PromotionUtils.isPackageInstalled(getContext(), "com.hilocker")) {
                showHilockerOpenOverlay();
                PromotionEvent.openHilocker(getPage());
                PromotionUtils.openApp(getContext(), "com.hilocker");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWallpaperSettingOverlay();
                    }
                }, 2000);
                
            } else if (LockConfig.isLockerEnabled() || PromotionUtils.checkPermission(getContext())) {
                LockConfig.setLockerEnabled(true);
                PromotionFactory.setLockScreenBg(getContext(), getViewInfo());

                Intent intent = new Intent(getContext(), LockerSetActivity.class);
                intent.putExtra("EXTRA_INFO", getViewInfo());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LOG.e(intent.getExtras().getParcelable("EXTRA_INFO"));
                getContext().startActivity(intent);
                PromotionEvent.openLockScreen(getPage());

            } else {
                // Without the permission, it is requested and the lock is deferred to onResume
                // through shouldLockScreen.
                PromotionUtils.requestOverlayPermission(getContext());
                shouldLockScreen = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            isHilockerClicked = false;
        }
        isHilockerClicked = false;
    }

    private void setWallpaper() {
        LOG.e("");
        showWallpaperSettingOverlay();

        // The bitmap work runs on the UI thread inside this runnable; delaying it 500 ms lets the
        // progress overlay draw first.
        mWallpaperOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (setWallpaper(getContext(), com.emoji.ikeyboard.theme.galaxy2.R.drawable.locker)) {
                    showWallpaperSettResult(true);
                } else {
                    showWallpaperSettResult(false);
                }
            }
        }, 500);
    }

    private void setWallpaperMore() {
        LOG.e("");
        if (isKikaWallpaperInstalled) {
            PromotionEvent.openWallpaper(getPage());
            startActivity("com.kika.wallpaper");
        } else {
            PromotionEvent.downloadWallpaper(getPage());
            // When the field says the app is missing, PackageUtil is handed the promotion URL for
            // the package instead of launching it.
            PackageUtil.gotoGP(getContext(), PackageUtil.getPromotionUrl("com.kika.wallpaper"));
        }
    }


    private void onBackPressed() {
        LOG.e("");
        // Back and close do nothing unless the base view's action listener has been set.
        if (mActionListener != null) {
            mActionListener.onBackPress();
        }
    }


    /**
     * Decodes the drawable, stretches it without filtering to the wallpaper manager's desired
     * minimum size, sets it, and recycles both bitmaps. For example, a 1080x1920 image and a
     * desired 2160x1920 give a bitmap twice as wide, with the aspect ratio ignored. Any exception
     * yields false, including a failed decode or a desired size of 0, which createScaledBitmap
     * rejects.
     */
    public boolean setWallpaper(Context context, int wallpaperId) {
        boolean result = false;
        WallpaperManager wpm = WallpaperManager.getInstance(context);
        try {
            Bitmap b = BitmapFactory.decodeResource(getResources(), wallpaperId);
            Bitmap b2 = Bitmap.createScaledBitmap(b, wpm.getDesiredMinimumWidth(),
                    wpm.getDesiredMinimumHeight(), false);
            wpm.suggestDesiredDimensions(wpm.getDesiredMinimumWidth(), wpm.getDesiredMinimumHeight());
            wpm.setBitmap(b2);
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }

            if (!b2.isRecycled()) {
                b2.recycle();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showWallpaperSettingOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(VISIBLE);
            mWallpaperSettingProgress.setVisibility(View.VISIBLE);
            mWallpaperSettingTxt.setVisibility(View.VISIBLE);
            mWallpaperSettingTxt.setText(getResources().getString(
                    com.emoji.ikeyboard.theme.galaxy2.R.string.wallpaper_setting));
            // The click listener is removed while the progress shows, so a tap cannot dismiss the
            // overlay mid-operation.
            mWallpaperOverlay.setOnClickListener(null);
        }
    }

    private void showHilockerOpenOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(VISIBLE);
            mWallpaperSettingProgress.setVisibility(View.VISIBLE);
            // Same overlay as for the wallpaper, but with the progress spinner only and no text.
            mWallpaperSettingTxt.setVisibility(View.GONE);
            mWallpaperOverlay.setOnClickListener(null);
        }
    }


    public void hideWallpaperSettingOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(GONE);
        }
    }

    private void showWallpaperSettResult(boolean success) {
        // Making this view the overlay's listener lets a tap on the result dismiss it through the
        // wallpaper_overlay case.
        mWallpaperOverlay.setOnClickListener(this);
        mWallpaperSettingProgress.setVisibility(View.GONE);
        if (success) {
            mWallpaperSettingTxt.setText(getContext().getString(
                    com.emoji.ikeyboard.theme.galaxy2.R.string.promotion_wallpaper_set_succ));
        } else {
            mWallpaperSettingTxt.setText(getContext().getString(
                    com.emoji.ikeyboard.theme.galaxy2.R.string.promotion_wallpaper_set_fail));
        }
    }

    public boolean isShowOverlay() {
        return mWallpaperOverlay != null && mWallpaperOverlay.getVisibility() == VISIBLE;
    }

    private void startActivity(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // The launch intent is asked for by package name; an empty name skips the launch
            // entirely.
            Intent intent = getContext().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            getContext().startActivity(intent);
        }
    }


    /**
     * Each call plays one 300 ms set, appear when isAnimate is true and disappear otherwise. A set
     * is skipped when it was never built.
     */
    private void onAnimationChange() {
        if (isAnimate) {
            mBtnBack.clearAnimation();
            mBottomView.clearAnimation();
            if (mAppearAnimator != null) {
                mAppearAnimator.start();
            }
        } else {
            mBtnBack.clearAnimation();
            mBottomView.clearAnimation();
            if (mDisappearAnimator != null) {
                mDisappearAnimator.start();
            }
        }
        isAnimate = !isAnimate;
    }


    /**
     * The offsets come from measured sizes, which is why this runs from onLayout. The top button
     * moves up by its height plus its top, for example 96 + 40 = 136 px, which lifts it fully
     * above the view. The bottom bar moves down by its own height.
     */
    public void setOnWallpaperClickAnimation() {

        if (mBtnBack != null) {
            topDisappearAnimation = ObjectAnimator.ofFloat(mBtnBack,
                    "translationY", 0.0f, -mBtnBack.getHeight() - mBtnBack.getTop());
            topAppearAnimation = ObjectAnimator.ofFloat(mBtnBack,
                    "translationY", -mBtnBack.getHeight() - mBtnBack.getTop(), 0.0f);

        }


        if (mBottomView != null) {
            bottomDisappearAnimation = ObjectAnimator.ofFloat(mBottomView,
                    "translationY", 0.0f, mBottomView.getHeight());
            bottomAppearAnimation = ObjectAnimator.ofFloat(mBottomView,
                    "translationY", mBottomView.getHeight(), 0.0f);
        }


        if (topAppearAnimation != null && bottomAppearAnimation != null) {
            mAppearAnimator = new AnimatorSet();
            mAppearAnimator.setDuration(300);
            mAppearAnimator.playTogether(topAppearAnimation, bottomAppearAnimation);
        }

        if (topDisappearAnimation != null && bottomDisappearAnimation != null) {
            mDisappearAnimator = new AnimatorSet();
            mDisappearAnimator.setDuration(300);
            mDisappearAnimator.playTogether(topDisappearAnimation, bottomDisappearAnimation);
        }
    }

    @Override
    public void onResume() {
        // Forcing true makes this toggle slide the bars in on every resume, leaving isAnimate
        // false so the next toggle hides them.
        isAnimate = true;
        onAnimationChange();

        if (shouldLockScreen) {
            // If the permission is still missing, shouldLockScreen stays true and the check
            // repeats on the next resume.
            if (PromotionUtils.checkPermission(getContext())) {
                LockConfig.setLockerEnabled(true);
                PromotionFactory.setLockScreenBg(getContext(), getViewInfo());
                LockConfig.locker.lock();
                shouldLockScreen = false;
                PromotionEvent.openLockScreen(getPage());
            }
        }

        hideWallpaperSettingOverlay();
        isKikaWallpaperInstalled = PromotionUtils.isPackageInstalled(getContext(), "com.kika.wallpaper");
        if (isKikaWallpaperInstalled) {
            mKikaWallpaper.setImageResource(com.emoji.ikeyboard.theme.galaxy2.R.drawable.btn_wallpaper_more);
        } else {
            mKikaWallpaper.setImageResource(com.emoji.ikeyboard.theme.galaxy2.R.drawable.btn_wallpaper_download);
        }
    }

    @Override
    public void onPause() {
        // Forcing false makes this toggle slide the bars out, leaving isAnimate true.
        isAnimate = false;
        onAnimationChange();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once, after the first measure, so the animators get real heights. The view returned
        // by getBackgroundWallpaper then sends its clicks to onClick.
        if (!isLayoutOnce) {
            setOnWallpaperClickAnimation();
            getBackgroundWallpaper().setOnClickListener(this);
            isLayoutOnce = true;
        }

    }
}
