/*
 * Runs a lock screen view that shows the battery level, a promotion icon, a slide-to-unlock bar, a
 * lazily inflated settings top bar and a banner ad. onFinishInflate binds the children and creates
 * a BannerProvider. The host then calls toLock or toPreview to hand over the unlock trigger
 * listener. Attaching to a window registers the battery receiver, and detaching tears down the
 * banner, the slide view and that receiver. BannerProvider keeps the banner in one of three steps
 * across toLock calls: 0 for nothing loaded, 1 for a load in flight, and 2 for a loaded banner
 * that can be reused.
 */
package com.bralerix.plugin.views.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.ViewStubCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.track.Tracker;
import com.emoji.ikeyboard.theme.galaxy2.R;
import com.google.android.gms.ads.AdView;
import com.kikatech.theme.LockConfig;
import com.bralerix.plugin.activities.PromotionActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.views.utils.AnimatorUtils;
import com.bralerix.plugin.views.widgets.SlideBar;
import com.bralerix.plugin.views.widgets.UnlockSlideView;

import java.lang.ref.WeakReference;

public class LockScreen extends BaseView implements View.OnClickListener {

    private TextView battery;

    private ImageView wallpapers;
    private UnlockSlideView slideToUnLock;
    /**
     * Kept so the confirm button of the turn-off dialog can fire the trigger with 0 after the
     * locker is disabled; it stays null until toLock runs.
     */
    private SlideBar.OnTriggerListener onTriggerListener;

    /**
     * Guards onLayout, which runs on every layout pass, so the icon's scale animation starts only
     * on the first pass.
     */
    private boolean isLayout;
    /**
     * Together with mTopBar being null, this makes toLock inflate the stub only once, because a
     * stub can be inflated only one time.
     */
    private boolean isInflate;
    private FrameLayout mAdContainer;
    private ViewStubCompat mTopBar;
    /**
     * mIconSetting and mSetting stay null until toLock inflates the top bar, so the setting cases
     * in onClick can only fire after that, since their listeners are attached there too.
     */
    private ImageView mIconSetting;
    private ImageView mSetting;
    /**
     * Created in onFinishInflate and set to null in onDetachedFromWindow; toLock calls fill on it
     * whenever replayAd is true.
     */
    private BannerProvider bannerProvider;


    public LockScreen(Context context) {
        super(context);
    }

    public LockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        battery = findViewById(R.id.battery);
        wallpapers = findViewById(R.id.wallpapers);
        wallpapers.setOnClickListener(this);
        slideToUnLock = findViewById(R.id.slide_bar);
        // Gives the slide view the gradient child that it drives.
        slideToUnLock.setChildView(findViewById(R.id.gradientView));
        mAdContainer = findViewById(R.id.ads_container);

        setTypeface(battery, "fonts/Helvetica_LT_33_Thin_Extended.ttf");
        // The close button gets its own listener here, which hides the ad container; a later
        // addToContainer makes the container visible again.
        findViewById(R.id.ads_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ads_container).setVisibility(GONE);
            }
        });
        // The provider keeps this view's context, which it later uses to build the AdView.
        bannerProvider = new BannerProvider(getContext());
    }


    @Override
    public void onClick(View v) {
        // The two setting cases form a toggle. Tapping the icon shows the popup and makes the icon
        // unclickable so it can't be reopened. Tapping the popup hides it, restores the icon and
        // opens the turn-off dialog.
        switch (v.getId()) {
            case R.id.wallpapers:
                PromotionEvent.clickPromotionIcon();
                onPromotionIconClick();
                break;
            case R.id.ads_close:
                findViewById(R.id.ads_container).setVisibility(GONE);
                break;
            case R.id.setting:
                PromotionEvent.clickIconSetting();
                mSetting.setVisibility(VISIBLE);
                mIconSetting.setClickable(false);
                break;
            case R.id.setting_lock:
                PromotionEvent.clickSettings();
                mSetting.setVisibility(View.GONE);
                mIconSetting.setClickable(true);
                showLockScreenOffDialog();
                break;
        }
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


    public void onPromotionIconClick() {
        Intent intent = new Intent(getContext(), PromotionActivity.class);
        // The new-task flag lets the start succeed even when the view's context is not an
        // Activity; the locker is then asked to unlock so the started page is not left behind the
        // lock screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        LockConfig.locker.unlock();
    }


    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level extra defaults to -1 when absent, which clears the text; a level of 57,
            // for example, is formatted through locker_battery_fmt.
            int level = intent.getIntExtra("level", -1);
            if (level < 0) {
                if (battery != null) {
                    battery.setText("");
                }
            } else {
                if (battery != null) {
                    battery.setText(getResources().getString(R.string.locker_battery_fmt, level));
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Battery-changed is a sticky broadcast, so registering here delivers the current level at
        // once and the text fills in without waiting for the next change.
        final IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The banner is removed and destroyed before the provider is dropped. The slide view is
        // released, and the receiver registered in onAttachedToWindow is unregistered, keeping the
        // two calls paired.
        bannerProvider.resetToInitStep();
        bannerProvider = null;
        if (slideToUnLock != null) {
            slideToUnLock.onDestroy();
            slideToUnLock = null;
        }
        getContext().unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onLayout runs on every layout pass; the flag means the 800 ms scale of the icon from 1
        // to 1.1 starts just once.
        if (!isLayout) {
            isLayout = true;
            AnimatorUtils.animViewScale(wallpapers, 1f, 1.1f, 800, null);
        }
    }

    /**
     * Preview mode only wires the trigger and hides the promotion icon; it loads no banner and
     * inflates no top bar.
     */
    public void toPreview(SlideBar.OnTriggerListener onTriggerListener) {
        slideToUnLock.setOnTriggerListener(onTriggerListener);
        this.wallpapers.setVisibility(View.GONE);
    }

    /**
     * Passing replayAd as true lets BannerProvider choose between reusing, reloading or waiting on
     * a load already in flight; the listener is stored both on the slide view and in a field for
     * the dialog.
     */
    public void toLock(boolean replayAd, SlideBar.OnTriggerListener onTriggerListener) {
        if (replayAd) {
            bannerProvider.fill(mAdContainer);
        }
        PromotionEvent.show(PromotionEvent.PAGE_LOCK_SCREEN);
        slideToUnLock.setOnTriggerListener(onTriggerListener);
        this.onTriggerListener = onTriggerListener;

        if (!isInflate && mTopBar == null) {
            isInflate = true;
            mTopBar = findViewById(R.id.view_stub_top_bar);
            mTopBar.inflate();
            mIconSetting = findViewById(R.id.setting);
            mSetting = findViewById(R.id.setting_lock);
            mSetting.setVisibility(View.GONE);
            mIconSetting.setOnClickListener(this);
            mSetting.setOnClickListener(this);

            // Any touch on this view closes an open settings popup and re-enables its icon;
            // returning false leaves the event unconsumed so normal handling continues.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() != R.id.setting_lock) {
                        if (mSetting != null && mSetting.getVisibility() == View.VISIBLE) {
                            mSetting.setVisibility(GONE);
                            mIconSetting.setClickable(true);
                        }
                    }
                    return false;
                }
            });

        }
    }

    public void showLockScreenOffDialog() {
        // The dialog is inflated without a parent and then added as a full-size child of this
        // view, so it covers the lock screen until one of its buttons removes it.
        final View dialogView = inflate(getContext(), R.layout.lock_screen_switch_dialog, null);
        View btnPositive = dialogView.findViewById(R.id.btn_positive);
        View btnNegative = dialogView.findViewById(R.id.btn_negative);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Confirming disables the locker, fires the stored trigger with 0 when one is
                    // set, logs the event and resets the wallpaper through PromotionFactory.
                    case R.id.btn_positive:
                        removeView(dialogView);
                        LockConfig.setLockerEnabled(false);
                        if (onTriggerListener != null) {
                            onTriggerListener.onTrigger(0);
                        }
                        Tracker.onEvent(getContext(), "LockWallpaper", "TurnOffConfirm");
                        PromotionFactory.setWallpaper(getContext(), "");
                        break;
                    case R.id.btn_negative:
                        removeView(dialogView);
                        break;

                    // The dialog's root view is also given this listener, so a tap outside the
                    // buttons can dismiss it through this case; other ids fall through to default
                    // and do nothing.
                    case R.id.dialog_root:
                        removeView(dialogView);
                        break;
                    default:
                        break;
                }
            }
        };

        btnPositive.setOnClickListener(listener);
        btnNegative.setOnClickListener(listener);
        dialogView.setOnClickListener(listener);

        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        dialogParams.gravity = Gravity.CENTER;
        addView(dialogView, dialogParams);
        Tracker.onEvent(getContext(), "LockWallpaper", "Show");
    }

    /**
     * Holds a single AdView across fills. step is 0 when there is no banner, 1 while a load runs
     * and 2 once a banner is loaded. loadTime marks when the current load began. The container is
     * held weakly so that a detached container is not kept alive.
     */
    private static class BannerProvider {
        private AdView view = null;
        private int step = 0;
        private long loadTime = 0L;
        private WeakReference<ViewGroup> container = null;
        private Context context;

        public BannerProvider(Context context) {
            this.context = context;
        }

        /**
         * The container is replaced on every call, so a load still in flight (step 1) attaches to
         * the newest container when it finishes. Example: a banner that started loading at hour T
         * and a fill at T+5h passes the age check and is reused. A fill at T+13h fails the check,
         * so the old banner is destroyed and a new load starts.
         */
        public void fill(ViewGroup toFill) {
            this.container = new WeakReference<>(toFill);

            switch (step) {
                case 0:
                    step = 1;
                    loadTime = System.currentTimeMillis();
                    doLoad();
                    break;
                case 1:
                    break;
                case 2:
                    // a loaded banner is reused for 12 hours
                    if (loadTime > (System.currentTimeMillis() - 43200000L)) {
                        addToContainer();
                    } else {
                        resetToInitStep();
                        step = 1;
                        loadTime = System.currentTimeMillis();
                        doLoad();
                    }
                    break;
            }


        }

        private void doLoad() {
            // getIdentifier returns 0 when the string resource is absent; the provider then goes
            // back to step 0 without loading, so every later fill checks again.
            int adUnitResId = App.getContext().getResources().getIdentifier("ad_lock_ad_unit_id_banner",
                    "string", App.getContext().getPackageName());
            if (adUnitResId == 0) {
                resetToInitStep();
                return;
            }
            AdView adView = new AdView(context);
            AdManager.getInstance().loadAdmobBannerAd(
                    AdConstants.AdUnit.Banner_locker.ordinal(), adView, new SimpleAdListener() {
                        @Override
                        public void onAdStartLoad(boolean result) {

                        }

                        @Override
                        public void onAdLoaded() {
                            // Marking the banner as loaded before adding it lets later fills reuse
                            // it, subject to the age check.
                            step = 2;
                            addToContainer();
                        }

                        @Override
                        public void onAdLoadFailed() {
                            ViewGroup containerVG = container.get();

                            // The icon_ad view inside the container is hidden only when both the
                            // container and the banner still exist.
                            if (containerVG != null && view != null) {
                                View iconAd = containerVG.findViewById(R.id.icon_ad);
                                if (iconAd != null) {
                                    iconAd.setVisibility(View.GONE);
                                }
                            }
                            // A failed banner is dropped, so the next fill loads again.
                            resetToInitStep();
                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdClicked() {
                            // A clicked banner is destroyed so that the next fill loads a fresh
                            // one, and the screen is then unlocked.
                            resetToInitStep();
                            LockConfig.locker.unlock();
                        }
                    });
            // The listener's callbacks use view, so the new AdView replaces the field here.
            view = adView;
        }

        private void addToContainer() {
            ViewGroup containerVG = container.get();

            if (containerVG != null && view != null) {
                ViewParent parent = view.getParent();
                // A view can have only one parent, so the banner is removed from any other parent
                // before being inserted first among the container's children. It is left alone if
                // it already sits in this container.
                if (parent != containerVG) {
                    if (parent instanceof ViewManager) {
                        ((ViewManager) parent).removeView(view);
                    }
                    containerVG.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Showing the container undoes the GONE set by the close button.
                containerVG.setVisibility(View.VISIBLE);

            }
        }

        /**
         * Puts the provider back to step 0 by detaching and destroying the current AdView;
         * loadTime is left as is and is overwritten by the next load.
         */
        private void resetToInitStep() {
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewManager) {
                    ((ViewManager) parent).removeView(view);
                }
                view.destroy();
            }
            this.view = null;
            this.step = 0;
        }
    }
}
