/*
 * Handler that opens the activity's calibration dialog on message 17 and ignores every other
 * message code.
 */
package com.tallania.traffic;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler
{

    MainHandler(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if(msg.what == 17)
        {
            activity.showCalibrationDialog();
            return;
        } else
        {
            return;
        }
    }

    final MainActivity activity;
}
