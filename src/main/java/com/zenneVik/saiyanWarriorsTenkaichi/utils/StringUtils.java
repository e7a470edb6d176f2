/*
 * A string counts as valid only when it is non-null and non-empty; whitespace-only text passes.
 */
package com.zenneVik.saiyanWarriorsTenkaichi.utils;

public class StringUtils {
	public static boolean valid(String url) {
		return url != null && url.length() > 0;
	}
}
