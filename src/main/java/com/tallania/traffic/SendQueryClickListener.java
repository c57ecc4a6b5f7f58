/*
 * Click handler for the SMS traffic query. When the mobile network is ready, it picks an SMS
 * service number and message body from the operator name read through OperatorInfo. It sends one
 * SMS and registers an SMSReceiver, built with the activity's updateHandler, for incoming SMS
 * broadcasts. The receiver is kept in activity.smsReceiver. Every path ends by dismissing the
 * dialog.
 */
package com.tallania.traffic;

import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import com.tallania.common.OperatorInfo;
import com.tallania.receiver.SMSReceiver;
import com.widget.dialog.DialogBuilder;

class SendQueryClickListener implements View.OnClickListener {
    SendQueryClickListener(MainActivity activity, DialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    final MainActivity activity;
    private final DialogBuilder dialog;

    @Override
    public void onClick(View v) {
        if (activity.isMobileNetworkReady()) {
            OperatorInfo operatorInfo = new OperatorInfo(
                    activity);
            operatorInfo.load();
            // Names are matched exactly. A name matching none of the three sends no SMS and asks
            // for a manual calibration.
            String operatorName = operatorInfo.getOperatorName();
            if ("中国联通".equals(operatorName)) {
                // The sent and delivery intents are null, so nothing reports whether the SMS went
                // out, and the toast below only means the send was requested.
                SmsManager
                        .getDefault()
                        .sendTextMessage(
                                "10010",
                                null,
                                "cxll",
                                null,
                                null);

            } else if ("中国移动".equals(operatorName)) {
                SmsManager
                        .getDefault()
                        .sendTextMessage(
                                "10086",
                                null,
                                "cxll",
                                null,
                                null);

            } else if ("中国电信".equals(operatorName)) {
                // This branch uses a different message body from the other two.
                SmsManager
                        .getDefault()
                        .sendTextMessage(
                                "10001",
                                null,
                                "108",
                                null,
                                null);
            } else {
                Toast.makeText(activity, "流量未查到，请手动校准",
                        Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return;
            }
            Toast.makeText(activity, "短信已发送",
                    Toast.LENGTH_SHORT).show();
            // A new SMSReceiver is registered on each click, in place of the previous one.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction("android.provider.Telephony.SMS_RECEIVED");
            // 优先级设置为最高
            intentFilter.setPriority(Integer.MAX_VALUE);
            SMSReceiver receiver = new SMSReceiver(
                    activity.updateHandler);
            // 动态注册广播
            if (activity.smsReceiver != null)
                activity.unregisterReceiver(activity.smsReceiver);
            // Stored before registering so that the next click can unregister this exact instance.
            activity.smsReceiver = receiver;
            activity.registerReceiver(receiver,
                    intentFilter);
            dialog.dismiss();
        } else {
            // A network that is not ready is reported to the user as no SIM card.
            Toast.makeText(activity, "未安装SIM卡",
                    Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

}
