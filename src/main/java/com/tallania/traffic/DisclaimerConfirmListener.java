/*
 * A click listener that dismisses the DialogBuilder dialog it was given when it was built.
 */
package com.tallania.traffic;

import android.view.View;

import com.widget.dialog.DialogBuilder;

/**
 * Closes the disclaimer dialog.
 */
class DisclaimerConfirmListener implements View.OnClickListener {
    DisclaimerConfirmListener(SettingActivity activity, DialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    final SettingActivity activity;
    private final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
