// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven Central
// does not serve. Only the members the app calls; no ad network.
package com.google.android.gms.ads;

/**
 * Receives the banner's ad events; every callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
