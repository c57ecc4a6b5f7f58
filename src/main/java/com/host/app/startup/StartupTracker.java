/*
 * Marks the app's first start: the first call sets both "has_started" and "is_first_main", and
 * every later call finds "has_started" set and writes nothing.
 */
package com.host.app.startup;

import android.content.Context;

import com.tallania.util.PreferenceUtils;

/**
 * Records that the app has started. On its very first start it sets "is_first_main", which the
 * home screen reads to open the calibration dialog once.
 */
public class StartupTracker {
	public static void start(Context context) {
		// An unset key reads as false, so only the very first call enters; nothing here ever
		// clears "is_first_main" again.
		if (!PreferenceUtils.getBoolean(context, "has_started")) {
			PreferenceUtils.putBoolean(context, "has_started", true);
			PreferenceUtils.putBoolean(context, "is_first_main", true);
		}
	}
}
