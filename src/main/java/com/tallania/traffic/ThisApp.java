/*
 * Application subclass that registers a TimeTickReceiver for the system's once-a-minute time tick
 * when the process starts. That broadcast only reaches receivers registered in code, not in the
 * manifest.
 */
package com.tallania.traffic;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 这是Application
 */
public class ThisApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		//每分钟一次的时间广播
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		// Registered on the application, so the receiver lasts for the whole process rather than
		// for one activity.
		registerReceiver(new TimeTickReceiver(this), intentFilter);
	}
}
