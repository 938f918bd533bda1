// Stand-in for Google Mobile Ads, which no registry here serves: an ad service is not rebuilt.
package com.google.android.gms.ads;

/**
 * Receives the ad events; every callback does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
}
