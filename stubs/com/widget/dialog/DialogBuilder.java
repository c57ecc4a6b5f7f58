/*
 * Replacement for the com.widget.dialog dialog library, which no registry serves: a small working
 * dialog on android.app.AlertDialog with only the members this app calls.
 */
package com.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class DialogBuilder {
	private final AlertDialog.Builder builder;
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;
	private AlertDialog dialog;

	public DialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public DialogBuilder setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public DialogBuilder setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public DialogBuilder setView(View view) {
		builder.setView(view);
		return this;
	}

	public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
		builder.setPositiveButton(text, null);
		positiveListener = listener;
		return this;
	}

	public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
		builder.setNegativeButton(text, null);
		negativeListener = listener;
		return this;
	}

	/** Shows the dialog. A button runs only its listener, which decides when to dismiss. */
	public void show() {
		dialog = builder.show();
		if (positiveListener != null) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
		}
		if (negativeListener != null) {
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
