/*
 * Drives a repaint loop for a wave progress view: each message invalidates the view and queues the
 * next message 100 ms later, and the loop ends once the weakly held view is gone.
 */
package com.tallania.customview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WaveRefreshHandler extends Handler {
	
	private int delayMillis = 100;
	private WeakReference<WaterWaveProgress> progressRef = null;
		
	public WaveRefreshHandler(WaterWaveProgress progress) {
		progressRef = new WeakReference<>(progress);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (progressRef.get() != null) {
			progressRef.get().invalidate();
			sendEmptyMessageDelayed(0, delayMillis);
		}
	}

}
