/*
 * AdManager calls onAdStartLoad with true right after sending the request, before any load result
 * arrives.
 */
package com.bralerix.plugin.ad;

/**
 * The events of one ad load, as AdManager reports them.
 */
public interface SimpleAdListener {

    void onAdStartLoad(boolean result);

    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClosed();

    void onAdClicked();
}
