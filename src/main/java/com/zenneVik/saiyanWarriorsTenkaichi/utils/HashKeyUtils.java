/*
 * Returns the Base64 text of a SHA digest of the app's first signing certificate, or null when the
 * package info or the digest algorithm is unavailable.
 */
package com.zenneVik.saiyanWarriorsTenkaichi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashKeyUtils {

    public static String getHashKey(Context context) {
        String hashKey = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The loop breaks after the first signature, so only that one is hashed; with no
            // signatures the result stays null.
            for (int i = 0; i < info.signatures.length; i++) {
                Signature signature = info.signatures[i];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a trailing newline, so a comparison against this value
                // may need trimming.
                hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                break;
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
        return hashKey;

    }

}
