/*
 * Controls the floating bar service by broadcast action: float_bar_service stops the service and
 * cancels its pending refresh, while action_update_flo posts an immediate refresh on the service's
 * handler.
 */
package com.tallania.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FloatBarReceiver extends BroadcastReceiver {
	final FloatBarService service;

	FloatBarReceiver(FloatBarService floatBarService) {
		this.service = floatBarService;
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
		String str = paramIntent.getAction();
		if (str.equals("float_bar_service")) {
			service.stopSelf();
			service.handler.removeCallbacks(service.updateTask);
		} else if (str.equals("action_update_flo"))
			this.service.handler.post(this.service.updateTask);
	}
}
