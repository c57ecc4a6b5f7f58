/*
 * Responds to any broadcast it receives by starting the monitoring service and then handing the
 * same context to ServiceLauncher.launch.
 */
package com.tallania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallania.control.ServiceLauncher;
import com.tallania.service.MonitoringService;

public class BootComplete extends BroadcastReceiver {

	public void onReceive(Context paramContext, Intent paramIntent) {
		paramContext.startService(new Intent(paramContext, MonitoringService.class));
		ServiceLauncher.launch(paramContext);
	}
}
