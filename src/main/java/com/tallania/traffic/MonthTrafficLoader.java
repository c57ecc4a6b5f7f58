/*
 * Runnable that loads this month's per-app traffic rows into MonthTrafficActivity.monthTrafficList
 * and removes rows with zero up and dow. It maps each installed app's uid to its ApplicationInfo
 * in monthTrafficMap. Rows without an installed app are removed and their traffic is moved into
 * monthTotal. Message 1 to the activity's handler then signals that the list and total are ready.
 */
package com.tallania.traffic;

import android.content.pm.ApplicationInfo;

import com.tallania.db.TrafficManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class MonthTrafficLoader implements Runnable {

    final MonthTrafficActivity activity;

    MonthTrafficLoader(MonthTrafficActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TrafficManager trafficManager = TrafficManager.getInstance(activity);
        Date thisMonth = new Date();
        // The cast needs getMonthTrafficList to return an ArrayList, or a ClassCastException is
        // thrown. The list is then edited in place.
        activity.monthTrafficList = (ArrayList) trafficManager.getMonthTrafficList(thisMonth);
        // 移除没有流量的记录
        for (Iterator iterator = activity.monthTrafficList.iterator(); iterator.hasNext(); ) {
            Map trafficMap = (Map) iterator.next();
            // Both counts must be zero for removal, so a row with only dow traffic stays.
            if (((Long) trafficMap.get("up")).longValue() == 0L &&
                    ((Long) trafficMap.get("dow")).longValue() == 0L)
                iterator.remove();
        }
        // 获取已安装应用
        activity.monthTrafficMap = new HashMap();
        List<ApplicationInfo> installedApps = this.activity.getPackageManager().
                getInstalledApplications(0);
        // Maps uid to ApplicationInfo.
        for (ApplicationInfo app : installedApps)
            activity.monthTrafficMap.put(app.uid, app);
        // 累计已卸载应用的流量并移除其记录
        for (Iterator iterator = activity.monthTrafficList.iterator(); iterator.hasNext(); ) {
            Map trafficMap = (Map) iterator.next();
            if (!activity.monthTrafficMap.containsKey
                    (Integer.valueOf(String.valueOf(trafficMap.get("pid"))))) {
                // The Long values unbox into monthTotal, which is added to rather than reset. For
                // example, 2 MB and 5 MB from an app that is no longer installed add 7 MB.
                activity.monthTotal += ((Long) trafficMap.get("up"));
                activity.monthTotal += ((Long) trafficMap.get("dow"));
                iterator.remove();
            }
        }
        activity.handler.sendEmptyMessage(1);
    }
}
