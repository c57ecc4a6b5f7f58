package com.tallania.service;

import android.util.Log;

import com.tallania.common.ByteFormatter;

import java.util.Calendar;

class FloatBarUpdater implements Runnable {
	final FloatBarService service;

	FloatBarUpdater(FloatBarService floatBarService) {
		this.service = floatBarService;
	}

	/**
	 * The calendar is taken anew on each update, so the date queried is today's. Calendar.MONTH
	 * is 0-based, hence the +1.
	 */
	void update() {
		Log.e("TAG", "FloatBarService update()");
		service.calendar = Calendar.getInstance();
		int i = service.calendar.get(Calendar.YEAR);
		int j = 1 + service.calendar.get(Calendar.MONTH);
		int k = this.service.calendar.get(Calendar.DAY_OF_MONTH);
		String dayCountText = ByteFormatter.format(this.service.tracker
				.getDayTraffic(i, j, k,1));
		
		this.service.rateText.setText(dayCountText);
	}

	public void run() {
		update();
		// Reposts the same instance, which lets FloatBarReceiver cancel it by reference.
		this.service.handler.postDelayed(this, 10000L);
		Log.e("TAG", "FloatBarService run()");
	}
}
