/*
 * Switches the traffic notification (id 1) on or off for the owning service, based on the
 * broadcast action. "not_bar_service" cancels it and stops the service's pending update task on
 * the UI handler. "action_update_not" shows it and queues that task. Any other action is ignored.
 */
package com.tallania.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows or removes the traffic notification.
 */
class NotificationReceiver extends BroadcastReceiver
{
 
    final MonitoringService service;
 
    NotificationReceiver(MonitoringService monitoringservice)
    {
        service = monitoringservice;
    }
 
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if (s.equals("not_bar_service"))
        {
            service.notificationManager.cancel(1);
            service.uiHandler.removeCallbacks(service.updateTask);
        } else
        if (s.equals("action_update_not"))
        {
            // Reusing id 1 replaces an existing notification rather than adding a second one.
            service.notificationManager.notify(1, service.notificationBuilder.build());
            service.uiHandler.post(service.updateTask);
            return;
        }
    }
}
