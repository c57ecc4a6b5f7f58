/*
 * Starts the extras the user switched on: it reads two switches through PreferenceUtils and starts
 * FloatBarService, sends the notification broadcast, does both, or does neither.
 */
package com.tallania.control;

import android.content.Context;
import android.content.Intent;

import com.tallania.service.FloatBarService;
import com.tallania.util.PreferenceUtils;

/**
 * Start-up work for the user's switches: the floating bar and the notification.
 */
public class ServiceLauncher {
	public static void launch(Context context) {
		// Switches never written read as false, so with no saved settings nothing starts here.
		if (PreferenceUtils.getBoolean(context, "isSelectXuanfu")) {
			context.startService(new Intent(context, FloatBarService.class));
		}
		if (PreferenceUtils.getBoolean(context, "isSelectNotification")) {
			// This action matches the one NotificationReceiver handles: it shows notification id 1
			// and starts its update task.
			context.sendBroadcast(new Intent("action_update_not"));
		}
	}
}
