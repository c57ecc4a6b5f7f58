/*
 * Reads and writes longs and booleans in one private preferences file named "config", so every
 * component reaches the same values through any Context it passes.
 */
package com.tallania.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one preferences file so the services and the screens see the same
 * values.
 */
public class PreferenceUtils {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** 0 for a key never written. */
	public static long getLong(Context context, String key) {
		return prefs(context).getLong(key, 0L);
	}

	public static void putLong(Context context, String key, long value) {
		// commit() writes synchronously before it returns, so a read made right after sees the new
		// value.
		prefs(context).edit().putLong(key, value).commit();
	}

	/** false for a key never written. */
	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
