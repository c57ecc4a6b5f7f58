package com.tallania.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hnnk.jvfdfto.R;
import com.tallania.db.TrafficManager;
import com.tallania.util.PreferenceUtils;

import java.util.Calendar;

public class FloatBarService extends Service {
	Calendar calendar;
	View floatView;

	Handler handler = new Handler();

	WindowManager.LayoutParams layoutParams = null;

	TextView rateText;

	float touchRawX;
	float touchRawY;

	boolean touchMoved = false;

	WindowManager windowManager = null;

	TrafficManager tracker;

	Runnable updateTask = new FloatBarUpdater(this);

	/**
	 * Adds the bar as an overlay window: type 2002 is TYPE_PHONE, flag 8 is FLAG_NOT_FOCUSABLE,
	 * gravity 51 is TOP|LEFT, and -2 is WRAP_CONTENT. The bar starts at the left edge, one sixth
	 * of the way down the screen.
	 */
	private void addFloatView() {
		this.floatView = View.inflate(this, R.layout.float_bar, null);
		this.rateText = (TextView) this.floatView.findViewById(R.id.rate);
		this.windowManager = ((WindowManager) getSystemService("window"));
		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.type = 2002;
		this.layoutParams.flags = 8;
		this.layoutParams.gravity = 51;
		this.layoutParams.x = 0;
		this.layoutParams.y = (this.windowManager.getDefaultDisplay().getHeight() / 6);
		this.layoutParams.width = -2;
		this.layoutParams.height = -2;
		this.layoutParams.format = 1;
		this.windowManager.addView(this.floatView, this.layoutParams);
		this.floatView.setOnTouchListener(new FloatBarTouchListener(this));
		// Starts the self-reposting 10 s refresh.
		this.handler.post(this.updateTask);
	}

	private BroadcastReceiver actionReceiver = new FloatBarReceiver(this);

	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("action_update_flo");
		localIntentFilter.addAction("float_bar_service");
		registerReceiver(this.actionReceiver, localIntentFilter);
		this.tracker = TrafficManager.getInstance(this);
		this.tracker.init();
		addFloatView();
	}

	public void onDestroy() {
		super.onDestroy();
		this.handler.removeCallbacks(this.updateTask);
		try {
			// Removing a view that is not attached throws, so the error is only logged.
			this.windowManager.removeViewImmediate(this.floatView);
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
		unregisterReceiver(this.actionReceiver);
		// Clears the stored float-bar setting so it reads as off after the service ends.
		PreferenceUtils.putBoolean(this, "isSelectXuanfu", false);
	}
}
