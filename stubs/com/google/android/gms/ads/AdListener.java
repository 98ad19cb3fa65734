// Stand-in for the Google Mobile Ads SDK's ad listener (the ad service can't be had here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public abstract void onAdLoaded();

    /**
     * This takes no error argument and must be overridden, unlike the SDK, whose callback receives
     * the load error and has an empty default.
     */
    public abstract void onAdFailedToLoad();

    public abstract void onAdClicked();
}
