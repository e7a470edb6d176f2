/*
 * Stand-in for the Unity Ads SDK (the ad service is not rebuilt here): it is ready once
 * initialized, and show() serves a blank ad, logged under the tag "UnityAds".
 */
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public final class UnityAds {

    private static String gameId;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.gameId = gameId;
    }

    /**
     * Unlike the SDK, ready without a loaded ad.
     */
    public static boolean isReady() {
        return gameId != null;
    }

    public static void show(Activity activity) {
        Log.i("UnityAds", "show " + gameId);
    }
}
