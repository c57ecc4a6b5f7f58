/*
 * Asks Android to start MonitoringService on every broadcast it receives.
 */
package com.tallania.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallania.service.MonitoringService;

/**
 * Starts MonitoringService on every minute's time tick, so counting runs again within a minute
 * whenever it has stopped.
 */
class TimeTickReceiver extends BroadcastReceiver {
	TimeTickReceiver(ThisApp app) {
		this.app = app;
	}

	final ThisApp app;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Starting a service that is already running creates no second copy; it only delivers
		// another start command.
		context.startService(new Intent(context, MonitoringService.class));
	}
}
