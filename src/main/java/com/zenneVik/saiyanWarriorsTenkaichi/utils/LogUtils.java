/*
 * Logs fixed messages for handler lifecycle and touch events at info level under its own tag,
 * regardless of the DEBUG switch in Log.
 */
package com.zenneVik.saiyanWarriorsTenkaichi.utils;

public class LogUtils {
	private static String TAG = "tag--------";

	public static void log(Object log) {
		// A null argument logs the literal text null instead of throwing.
		android.util.Log.i(TAG, log != null ? log.toString() : "null");
	}

	public static void handlerPause() {
		log("handler pause");
	}

	public static void handlerResume() {
		log("handler resume");
	}

	public static void handlerTouchBegin() {
		log("handler touch begin");
	}

	public static void handlerTouchCancel() {
		log("handler touch cancel");
	}

	public static void handlerTouchEnd() {
		log("handler touch end");
	}
}
