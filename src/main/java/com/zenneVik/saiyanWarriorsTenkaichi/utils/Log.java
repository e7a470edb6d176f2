/*
 * Thin wrappers over android.util.Log that write under one fixed tag, only while DEBUG is true;
 * DEBUG is a compile-time constant, so the checks are fixed at build time.
 */
package com.zenneVik.saiyanWarriorsTenkaichi.utils;

public class Log {
    static final String TAG = "---------------------";
    public static final boolean DEBUG = true;

    public static void d(Object str) {
        if (DEBUG) {
            // The ternary parses as str.toString() or (null + ""), so a null argument logs the
            // text "null".
            android.util.Log.d(TAG, str != null ? str.toString() : null + "");
        }
    }

    public static void e(Object str) {
        if (DEBUG) {
            android.util.Log.e(TAG, str != null ? str.toString() : null + "");
        }
    }

    public static void i(Object str) {
        if (DEBUG) {
            android.util.Log.i(TAG, str != null ? str.toString() : null + "");
        }
    }

    public static void w(Object str) {
        if (DEBUG) {
            android.util.Log.w(TAG, str != null ? str.toString() : null + "");
        }
    }
}
