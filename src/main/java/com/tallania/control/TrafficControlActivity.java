/*
 * Shows a screen with no title bar. Its back button closes it, and its app-control button passes
 * clicks to ControlClickListener together with a prepared Popup message.
 */
package com.tallania.control;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hnnk.jvfdfto.R;
import com.ui.popup.Popup;

/**
 * The network control screen. Per-app network control needs system rights, so its control only
 * tells the user so.
 */
public class TrafficControlActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses a window feature request once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_traffic_control);
		((TextView) findViewById(R.id.tv_title)).setText("联网控制");
		// The activity listens only to the back button, so its onClick simply finishes.
		findViewById(R.id.ib_back).setOnClickListener(this);
		// The popup is built once here and handed to the listener, so every click works with the
		// same Popup.
		findViewById(R.id.btn_app_control).setOnClickListener(new ControlClickListener(this,
				new Popup(this, "按应用控制联网需要系统权限，本应用没有这项权限。")));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
