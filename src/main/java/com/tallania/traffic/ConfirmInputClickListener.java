/*
 * Reads the used and package amounts in MB from the manual calibration dialog's two fields and
 * checks them. It converts them to bytes and saves package, used and remaining bytes under "gong",
 * "yiyong" and "shengyu". It then posts message 0 to the activity's updateHandler. The dialog is
 * dismissed only on success and stays open after any error toast.
 */
package com.tallania.traffic;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.host.app.R;
import com.tallania.util.PreferenceUtils;
import com.widget.dialog.DialogBuilder;

class ConfirmInputClickListener implements View.OnClickListener {
    ConfirmInputClickListener(MainActivity activity,
                              View view, DialogBuilder dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    final MainActivity activity;
    private final View view;
    private final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        // Both fields are looked up in the dialog's content view, not in the activity layout.
        EditText yitong = (EditText) view
                .findViewById(R.id.et_used_traffic);
        EditText taocan = (EditText) view
                .findViewById(R.id.et_package_traffic);
        // Blank fields and a package of exactly "0" are refused. Text like "0.0" passes, and
        // non-numeric text is refused with a toast.
        if ("".equals(yitong.getText().toString().trim())
                || "".equals(taocan.getText().toString()
                .trim())) {
            Toast.makeText(activity, "请输入内容",
                    Toast.LENGTH_SHORT).show();
        } else if ("0".equals(taocan.getText().toString()
                                    .trim())) {
            Toast.makeText(activity, "输入不能为0",
                    Toast.LENGTH_SHORT).show();
        } else {
            float usedMb, packageMb;
            try {
                // The text is parsed untrimmed, but Float.parseFloat ignores leading and trailing
                // whitespace, so a number with spaces around it still parses.
                usedMb = Float.parseFloat(yitong.getText()
                        .toString());
                packageMb = Float.parseFloat(taocan.getText()
                        .toString());
            } catch (NumberFormatException e) {
                Toast.makeText(activity, "请输入数字",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // 输入单位为MB，换算成字节
            activity.usedBytes = (long) (usedMb * 1024l * 1024l);
            activity.packageBytes = (long) (packageMb * 1024l * 1024l);

            PreferenceUtils.putLong(activity,
                    "gong", activity.packageBytes);
            PreferenceUtils.putLong(activity,
                    "yiyong", activity.usedBytes);
            // Remaining is stored as is, so it comes out negative when used exceeds the package.
            PreferenceUtils.putLong(activity,
                    "shengyu", activity.packageBytes
                                            - activity.usedBytes);
            activity.updateHandler.sendEmptyMessage(0);

            dialog.dismiss();
        }
    }

}
