/*
 * Click listener that only dismisses the dialog it was built with and leaves the activity as it
 * is.
 */
package com.tallania.traffic;

import android.view.View;

import com.widget.dialog.DialogBuilder;

class CancelClickListener implements View.OnClickListener {
    CancelClickListener(MainActivity activity,
                        DialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    final MainActivity activity;
    private final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
