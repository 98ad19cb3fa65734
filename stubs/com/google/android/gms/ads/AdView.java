// Stand-in for the Google Mobile Ads SDK's banner view (the ad service can't be had here).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A load reports later, on the main thread: with an ad unit id and a network, a placeholder
 * banner is shown and reported loaded, and a click on it is reported; else the load fails.
 */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // The ad unit id can be set again here at any time, unlike the SDK, which throws if it is
        // set a second time.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no listener set, no banner is ever shown here, unlike the SDK, which still
                // loads and shows the ad.
                if (adListener == null) {
                    return;
                }
                NetworkInfo network = ((ConnectivityManager) getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (TextUtils.isEmpty(adUnitId) || network == null || !network.isConnected()) {
                    adListener.onAdFailedToLoad();
                    return;
                }
                TextView banner = new TextView(getContext());
                banner.setText("Ad");
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(0xFF1E88E5);
                banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });
                removeAllViews();
                addView(banner, LayoutParams.MATCH_PARENT,
                        (int) (50 * getResources().getDisplayMetrics().density));
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
