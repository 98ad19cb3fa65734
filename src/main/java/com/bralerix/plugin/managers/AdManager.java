/*
 * One shared instance loads AdMob banners. It sets the unit id on the given AdView, bridges the
 * view's AdListener callbacks onto a SimpleAdListener, and sends the request. Each call replaces
 * any listener the view had before.
 */
package com.bralerix.plugin.managers;

import com.bralerix.plugin.ad.SimpleAdListener;
import com.emoji.ikeyboard.theme.galaxy2.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    // The ad unit ids, indexed by AdConstants.AdUnit ordinal.
    private static final int[] AD_UNIT_IDS = {R.string.ad_lock_ad_unit_id_banner};

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads a banner of the given AdConstants.AdUnit into adView. The load reports back later, on
     * the main thread.
     */
    public void loadAdmobBannerAd(int adUnit, AdView adView, final SimpleAdListener listener) {
        // adUnit is an AdConstants.AdUnit ordinal. Banner_locker is 0, which picks
        // R.string.ad_lock_ad_unit_id_banner; any other number throws
        // ArrayIndexOutOfBoundsException.
        adView.setAdUnitId(App.getContext().getString(AD_UNIT_IDS[adUnit]));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad() {
                listener.onAdLoadFailed();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        // Reported synchronously, so it reaches the listener before any load result.
        listener.onAdStartLoad(true);
    }
}
