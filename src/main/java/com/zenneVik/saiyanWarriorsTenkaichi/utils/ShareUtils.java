/*
 * Keeps the download URL, the zipped flag and the allowed flag in the app's private
 * SharedPreferences file named after the package. The setters use apply, which updates memory at
 * once and writes to disk asynchronously, so another instance in the same process sees a new value
 * immediately.
 */
package com.zenneVik.saiyanWarriorsTenkaichi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

	private final static String URL = "url";
	private final static String ZIPPED = "zipped";
	private final static String ALLOWED = "allowed";

	private SharedPreferences sharedPreferences;

	public void setUrl(String url) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(URL, url);
		editor.apply();
	}

	public String getUrl() {
		// Null until set; callers test it with StringUtils.valid.
		return sharedPreferences.getString(URL, null);
	}

	public void setZipped(boolean zipped) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ZIPPED, zipped);
		editor.apply();
	}

	public boolean getZipped() {
		// Defaults to true, so with no stored value a download is treated as zipped.
		return sharedPreferences.getBoolean(ZIPPED, true);
	}

	public ShareUtils(Context context) {
		sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public void setAllowed(boolean allowed) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ALLOWED, allowed);
		editor.apply();
	}

	public boolean isAllowed() {
		// Stays false until a config result has been saved.
		return sharedPreferences.getBoolean(ALLOWED, false);
	}
}
