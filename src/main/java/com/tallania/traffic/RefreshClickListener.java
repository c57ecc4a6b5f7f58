/*
 * Click listener that opens the activity's package setting dialog and then dismisses the dialog it
 * was built with, so one dialog replaces the other.
 */
package com.tallania.traffic;

import android.view.View;

import com.widget.dialog.DialogBuilder;

class RefreshClickListener implements View.OnClickListener {
    RefreshClickListener(MainActivity activity, DialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    final MainActivity activity;
    private final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        activity.showPackageSettingDialog();
        dialog.dismiss();
    }

}
