/*
 * Runnable that refreshes the monitoring service's ongoing notification every 10 seconds via
 * uiHandler. Each update reads the stored total quota and asks the tracker for this month's and
 * today's traffic. It shows today's usage with the amount left, clamped to 0.0KB when usage
 * reaches the quota.
 */
package com.tallania.service;

import android.util.Log;

import com.tallania.common.ByteFormatter;
import com.tallania.util.PreferenceUtils;

import java.util.Calendar;

class MonitoringUpdater implements Runnable {
	final MonitoringService service;

	MonitoringUpdater(MonitoringService monitoringService) {
		service = monitoringService;
	}

	void update() {
		Log.e("TAG", "MonitoringService update()");
		this.service.calendar = Calendar.getInstance();
		int i = this.service.calendar.get(Calendar.YEAR);
		int j = 1 + this.service.calendar.get(Calendar.MONTH);
		int k = this.service.calendar.get(Calendar.DAY_OF_MONTH);
		// Logs the value from the previous update, since totalQuota is only refreshed on the next
		// line.
		Log.e("TAG", "gong:" + service.totalQuota);
		service.totalQuota = PreferenceUtils.getLong(service, "gong");
		service.monthUsage = service.tracker.getMonthTraffic(i, j, 1);
		Log.e("TAG", "yiyong:" + service.monthUsage);
		// The quota minus this month's usage, shown as the remaining amount.
		this.service.remainingQuota = (this.service.totalQuota - this.service.monthUsage);

		String formatedUsage = ByteFormatter.format(this.service.tracker
				.getDayTraffic(i, j, k, 1));

		// E.g. a quota of 1073741824 and usage of 1100000000 give a negative remainder, shown as
		// 0.0KB.
		if (this.service.remainingQuota <= 0L) {
			this.service.notificationBuilder.setContentText("本日已用: "
					+ formatedUsage + "  剩余流量: 0.0KB");
		} else {
			this.service.notificationBuilder.setContentText("本日已用: "
					+ formatedUsage + "  剩余流量: "
					+ ByteFormatter.format(this.service.remainingQuota));
		}

		// Notification id 1 is reused, so each update replaces the same entry instead of adding
		// one.
		this.service.notificationManager
				.notify(1, this.service.notificationBuilder.build());
		return;
	}

	public void run() {
		update();
		this.service.uiHandler.postDelayed(this, 10000L);
		return;
	}
}
