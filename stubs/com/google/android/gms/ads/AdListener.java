/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (the ad service is not rebuilt here):
 * the callbacks that InterstitialAd makes, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
