/*
 * Replacement for the com.ui.popup popup library, which no registry serves: shows a short text in
 * an android.widget.PopupWindow over the screen, which a touch outside or back closes.
 */
package com.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Popup {
	private final Activity activity;
	private final String text;

	public Popup(Activity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public void show() {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setPadding(32, 32, 32, 32);
		PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xEE37474F));
		window.setOutsideTouchable(true);
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
