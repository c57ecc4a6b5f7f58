/*
 * On message 1 from the month loader it closes the progress dialog and shows or hides the error
 * view, depending on whether monthTrafficList is empty. When apps no longer installed used
 * traffic, it shows that total in a white header row before setting the adapter. Other message
 * codes are ignored.
 */
package com.tallania.traffic;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tallania.common.ByteFormatter;

class MonthTrafficHandler extends Handler {

    final MonthTrafficActivity activity;

    MonthTrafficHandler(MonthTrafficActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.progressDialog.dismiss();
            if (activity.monthTrafficList.isEmpty()) {
                activity.errorView.setVisibility(View.VISIBLE);
            } else {
                activity.errorView.setVisibility(View.GONE);
                // The header appears only for a positive monthTotal, which the loader sums from
                // rows whose uid matches no installed app.
                if (activity.monthTotal>0) {
                    // The header view is created once and reused, so later messages only refresh
                    // its text.
                    if (activity.totalView == null)
                        activity.totalView = (TextView) View
                                .inflate(activity,
                                        android.R.layout.simple_list_item_1,
                                        null);
                    activity.totalView.setTextColor(Color.WHITE);
                    activity.totalView
                            .setText("已卸载应用使用的流量:"
                                                 + ByteFormatter.format(
                                    activity.monthTotal));
                    // Removing before adding keeps the header from being added twice when the
                    // message comes again.
                    if (activity.listView
                            .getHeaderViewsCount() > 0)
                        activity.listView
                                .removeHeaderView(activity.totalView);
                    activity.listView
                            .addHeaderView(activity.totalView);
                }
            }
            // The adapter is set even when the list is empty and the error view is showing.
            activity.listView
                    .setAdapter(activity.adapter);
        }
    }
}
