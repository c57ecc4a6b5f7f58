/*
 * A Runnable that, when run, opens MainActivity from the splash screen and then finishes the
 * splash.
 */
package com.tallania.traffic;

import android.content.Intent;

/**
 * Runs when the splash delay is over: opens the home screen and closes the splash.
 */
class SplashDelayTask implements Runnable {
	SplashDelayTask(SplashActivity activity) {
		this.activity = activity;
	}

	final SplashActivity activity;

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing takes the splash off the back stack, so pressing Back on the home screen does
		// not return to it.
		activity.finish();
	}
}
