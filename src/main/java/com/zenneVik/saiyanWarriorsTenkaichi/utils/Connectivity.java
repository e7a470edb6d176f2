/*
 * Answers whether the device has a connected active network, asking the system's connectivity
 * service each time it is called.
 */
package com.zenneVik.saiyanWarriorsTenkaichi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

	@SuppressWarnings("deprecation")
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network counts as offline.
		return info != null && info.isConnected();
	}
}
