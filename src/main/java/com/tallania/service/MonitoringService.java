/*
 * Background service tracking mobile data. onCreate initializes the TrafficManager and builds an
 * ongoing notification. It registers a connectivity receiver and a notification-control receiver
 * and records the current mobile byte counters. On a mobile connection it also snapshots per-app
 * sent and received bytes by package name, then posts the poll task on handler. MonitoringUpdater
 * refreshes the notification with today's usage and the quota left, reposting itself on uiHandler.
 * onDestroy stops polling, unregisters both receivers, releases the tracker and starts the service
 * again.
 */
package com.tallania.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.hnnk.jvfdfto.R;
import com.tallania.db.TrafficManager;
import com.tallania.common.ByteFormatter;
import com.tallania.traffic.MainActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitoringService extends Service {
	Calendar calendar;
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	static int requestCode = 6;
	/**
	 * Filled by MonitoringUpdater: totalQuota from the gong preference, monthUsage from the
	 * tracker, remainingQuota as their difference.
	 */
	long remainingQuota, monthUsage, totalQuota;
	TrafficManager tracker;
	/**
	 * Maps package name to a map of up (sent) and dow (received) byte counts taken at creation;
	 * null when not on mobile data.
	 */
	HashMap trafficByPackage;
	Handler handler = new Handler();
	long prevRxSample = 0L, prevTxSample = 0L;
	long lastRxBytes = 0L, lastTxBytes = 0L;
	long rxDelta = 0L, txDelta = 0L;
	long rxSpareTotal = 0L, txSpareTotal = 0L;
	Intent actionIntent = new Intent("Runnable");
	/**
	 * Drives MonitoringUpdater's 10-second loop, separately from handler, which runs the poll
	 * task.
	 */
	Handler uiHandler = new Handler();

	Runnable updateTask = new MonitoringUpdater(this);

	Runnable pollTask = new TrafficUpdateTask(this);

	/**
	 * Only builds the notification; it is first posted by the updater. remainingQuota is still 0 at
	 * this point, so the zero text is used.
	 */
	private void buildNotification() {
		this.notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		this.notificationBuilder = new NotificationCompat.Builder(this);
		this.notificationBuilder.setContentTitle("流量控")
				.setContentIntent(createContentIntent(64)).setTicker("流量控启动~~~")
				.setWhen(System.currentTimeMillis()).setOngoing(true)
				.setPriority(64).setSmallIcon(R.drawable.icon);
		if (this.remainingQuota <= 0L) {
			this.notificationBuilder.setContentText("本日已用: 0.0KB  剩余流量: 0.0KB");
		} else {
			this.notificationBuilder.setContentText("本日已用: 0.0KB  剩余流量: "
					+ ByteFormatter.format(this.remainingQuota));
		}

		this.notificationBuilder.build().flags = 64;
		// Replaces the content intent set above, so tapping the notification opens MainActivity.
		this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
	}

	/**
	 * Having no active network counts as not connected.
	 */
	static boolean isMobileConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null) && (info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	public PendingIntent createContentIntent(int flags) {
		return PendingIntent.getActivity(this, 1, new Intent(), flags);
	}

	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		this.tracker = TrafficManager.getInstance(this);
		this.tracker.init();
		buildNotification();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		registerReceiver(this.networkReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("action_update_not");
		filter2.addAction("not_bar_service");
		registerReceiver(this.notificationReceiver, filter2);
		Log.e("TAG", "MonitoringService onCreate()");
		// Mobile counters at start, kept for later comparison.
		this.lastRxBytes = TrafficStats.getMobileRxBytes();
		this.lastTxBytes = TrafficStats.getMobileTxBytes();

		// Per-app counters are only taken on mobile data; otherwise the map is null, and code
		// reading it must allow for that.
		if (isMobileConnected(this)) {
			List<ApplicationInfo> installedList = getPackageManager()
					.getInstalledApplications(0);

			trafficByPackage = new HashMap();

			for (ApplicationInfo info : installedList) {
				Map map = new HashMap();
				map.put("up", TrafficStats.getUidTxBytes(info.uid));
				map.put("dow", TrafficStats.getUidRxBytes(info.uid));

				trafficByPackage.put(info.packageName, map);
			}
		} else {
			this.trafficByPackage = null;
		}

		// Only the poll task is posted here; onCreate does not post the notification updater.
		this.handler.post(this.pollTask);

	}

	public void onDestroy() {
		super.onDestroy();
		this.handler.removeCallbacks(this.pollTask);
		unregisterReceiver(this.networkReceiver);
		unregisterReceiver(this.notificationReceiver);
		this.tracker.release();
		// Starts a new instance right after teardown, so the service comes back when destroyed.
		startService(new Intent(this, MonitoringService.class));
	}

	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
		return super.onStartCommand(paramIntent, 1, paramInt2);
	}

	private BroadcastReceiver notificationReceiver = new NotificationReceiver(
			this);

	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

}
