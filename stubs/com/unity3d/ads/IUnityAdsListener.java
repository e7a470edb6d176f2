/*
 * Stand-in for the Unity Ads SDK's listener type (the ad service is not rebuilt here): the app
 * hands none in, so it declares no callbacks.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
}
