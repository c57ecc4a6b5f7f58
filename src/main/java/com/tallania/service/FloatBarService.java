/*
 * Service that shows a small overlay window with today's traffic and lets the user drag it.
 * onCreate registers a receiver for stop and refresh broadcasts and initializes the shared
 * TrafficManager. It then adds the view, which starts the refresh loop that FloatBarUpdater runs
 * on the handler. FloatBarTouchListener writes the touch fields and layoutParams kept here and
 * moves the window. onDestroy cancels the loop, removes the view, unregisters the receiver and
 * clears the isSelectXuanfu preference.
 */
package com.tallania.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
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

	/**
	 * Runs the repeating refresh; FloatBarReceiver and FloatBarUpdater both post to it.
	 */
	Handler handler = new Handler();

	WindowManager.LayoutParams layoutParams = null;

	TextView rateText;

	/**
	 * Last raw screen coordinates of the touch, written by the touch listener on every event so
	 * the next move can compute its delta.
	 */
	float touchRawX;
	float touchRawY;

	/**
	 * Set once a move happens in the current gesture and returned from onTouch, so a drag consumes
	 * the touch.
	 */
	boolean touchMoved = false;

	WindowManager windowManager = null;

	TrafficManager tracker;

	Runnable updateTask = new FloatBarUpdater(this);

	/**
	 * Adds the bar as an overlay window. The bar starts at the left edge, one sixth of the way
	 * down the screen.
	 */
	private void addFloatView() {
		this.floatView = View.inflate(this, R.layout.float_bar, null);
		this.rateText = (TextView) this.floatView.findViewById(R.id.rate);
		this.windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// FLAG_NOT_FOCUSABLE lets key input go to the window underneath.
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		this.layoutParams.x = 0;
		this.layoutParams.y = (this.windowManager.getDefaultDisplay().getHeight() / 6);
		this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.windowManager.addView(this.floatView, this.layoutParams);
		this.floatView.setOnTouchListener(new FloatBarTouchListener(this));
		// Starts the refresh loop; the updater reposts itself every 10 seconds.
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
		// The tracker is set before addFloatView posts the first update, which queries it.
		this.tracker = TrafficManager.getInstance(this);
		this.tracker.init();
		addFloatView();
	}

	public void onDestroy() {
		super.onDestroy();
		this.handler.removeCallbacks(this.updateTask);
		try {
			// Any exception from removal is printed and teardown goes on to unregister the
			// receiver.
			this.windowManager.removeViewImmediate(this.floatView);
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
		unregisterReceiver(this.actionReceiver);
		PreferenceUtils.putBoolean(this, "isSelectXuanfu", false);
	}
}
