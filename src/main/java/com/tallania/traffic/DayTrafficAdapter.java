/*
 * List adapter for today's per-app traffic. Each row comes straight from
 * DayTrafficActivity.trafficList as a Map with "pid", "up" and "dow" entries. The pid is looked up
 * in dayTrafficMap to get the app whose icon, label and total traffic are shown. DayTrafficLoader
 * removes every row whose pid has no entry in that map, so the lookup finds an app for each row
 * once loading is done.
 */
package com.tallania.traffic;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.host.app.R;
import com.tallania.common.ByteFormatter;

import java.util.Map;

class DayTrafficAdapter extends BaseAdapter{
    DayTrafficAdapter(DayTrafficActivity activity){
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.trafficList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.trafficList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so every position reports 0.
        return 0l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when no recycled one is offered. Its child views are kept in
        // a ViewHolder tag so that recycled rows skip findViewById.
        if(convertView == null){
            holder = new ViewHolder(this);
            convertView = View.inflate(activity, R.layout.item_day_traffic, null);
            holder.icon = (ImageView)convertView.findViewById(R.id.iv_item_traffic_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_item_traffic_name);
            holder.totalView = (TextView)convertView.findViewById(R.id.tv_item_traffic_total);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }
        Map trafficMap = (Map)activity.trafficList.get(position);
        // The pid goes through its string form to an Integer key, so a String or numeric pid both
        // match the uid keys. Text that is not an integer throws NumberFormatException.
        ApplicationInfo app = (ApplicationInfo)activity.dayTrafficMap.get(Integer.valueOf(String.valueOf(trafficMap.get("pid"))));
        Long up = (Long)trafficMap.get("up");
        Long dow = (Long)trafficMap.get("dow");
        holder.icon.setImageDrawable(app.loadIcon(activity.getPackageManager()));
        holder.nameView.setText(app.loadLabel(activity.getPackageManager()));
        // Shows the sum of up and dow. For example, 3 MB and 7 MB are shown as ByteFormatter's
        // form of 10 MB.
        holder.totalView.setText(ByteFormatter.format(up.longValue() + dow.longValue()));
        return convertView;
    }

    final DayTrafficActivity activity;
}
