/*
 * Feeds a list view from the activity's monthTrafficList. Each row looks up the ApplicationInfo
 * for its entry's "pid" in monthTrafficMap, then shows that app's icon, its label and its
 * formatted up-plus-down bytes. The adapter reads the activity's fields on every call, so the list
 * and the map must be filled before the view asks for rows.
 */
package com.tallania.traffic;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.host.app.R;
import com.tallania.common.ByteFormatter;

import java.util.Map;

/**
 * The month list's rows: each app's icon, label and up plus dow, read from monthTrafficList and
 * monthTrafficMap once MonthTrafficLoader has filled both.
 */
class MonthTrafficAdapter extends BaseAdapter {
    MonthTrafficAdapter(MonthTrafficActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.monthTrafficList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.monthTrafficList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates a new row only otherwise.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_day_traffic, null);
        }
        Map trafficMap = (Map) activity.monthTrafficList.get(position);
        // The uid is turned into text and then into an Integer, so it matches the map's Integer
        // keys whatever number type the entry holds.
        ApplicationInfo app = (ApplicationInfo) activity.monthTrafficMap.get(
                Integer.valueOf(String.valueOf(trafficMap.get("pid"))));
        // The total shown below is up plus down, for example 1048576 + 524288 bytes shows as
        // "1.5MB".
        PackageManager packageManager = activity.getPackageManager();
        ((ImageView) convertView.findViewById(R.id.iv_item_traffic_icon))
                .setImageDrawable(app.loadIcon(packageManager));
        ((TextView) convertView.findViewById(R.id.tv_item_traffic_name))
                .setText(app.loadLabel(packageManager));
        ((TextView) convertView.findViewById(R.id.tv_item_traffic_total)).setText(ByteFormatter.format(
                (Long) trafficMap.get("up") + (Long) trafficMap.get("dow")));
        return convertView;
    }

    final MonthTrafficActivity activity;
}
