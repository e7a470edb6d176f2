/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (the ad service is not rebuilt here):
 * it serves a blank ad. loadAd leaves it loaded at once, or, while noFill is set, fails with no
 * fill and leaves it unloaded; show() logs the ad unit under the tag "InterstitialAd", opens and
 * closes the ad, and it is then no longer loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    /** The ad network has no ad to serve; only a test sets it. */
    public static boolean noFill;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (noFill) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(3); // the SDK's "no fill" error code
            }
            return;
        }
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("InterstitialAd", "show " + adUnitId);
        if (adListener != null) {
            adListener.onAdOpened();
            // The SDK calls onAdClosed when the user dismisses the ad; here it follows at once.
            adListener.onAdClosed();
        }
    }
}
