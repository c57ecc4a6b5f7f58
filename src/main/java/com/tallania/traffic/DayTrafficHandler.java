/*
 * On message 1, which DayTrafficLoader sends when done, it closes the progress dialog. It then
 * shows the error view if no rows remain, or hides it and attaches the adapter to the list. Other
 * message codes are ignored.
 */
package com.tallania.traffic;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DayTrafficHandler extends Handler{
    DayTrafficHandler(DayTrafficActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
            activity.progressDialog.dismiss();
            if(activity.trafficList.isEmpty()) {
                activity.errorView.setVisibility(View.VISIBLE);
            } else {
                activity.errorView.setVisibility(View.GONE);
                activity.listView.setAdapter(activity.adapter);
            }
        }
    }

    final DayTrafficActivity activity;
}
