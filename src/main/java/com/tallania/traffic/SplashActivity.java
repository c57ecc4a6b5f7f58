/*
 * Launch screen. It starts MonitoringService, shows the splash layout and schedules
 * SplashDelayTask to run two seconds later on a Handler created here. It also calls
 * StartupTracker.start and reports pause and resume to the analytics agent.
 */
package com.tallania.traffic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.host.app.R;
import com.host.app.startup.StartupTracker;
import com.tallania.service.MonitoringService;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_splash);
		
		Intent intent = new Intent();
		intent.setClass(this, MonitoringService.class);
		// The service is started again each time this screen is created.
		this.startService(intent);
		
		/**
		 * 等待两秒
		 */
		new Handler().postDelayed(new SplashDelayTask(this), 2000);
		
		StartupTracker.start(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
