/*
 * Runnable that loads today's per-app traffic rows into DayTrafficActivity.trafficList and drops
 * rows whose up and dow are both zero. It builds dayTrafficMap from uid to installed
 * ApplicationInfo. Rows whose pid matches no installed uid are removed and their traffic is added
 * to totalTraffic. Message 1 to the activity's handler then signals that the list is ready.
 */
package com.tallania.traffic;

import android.content.pm.ApplicationInfo;

import com.tallania.db.TrafficManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DayTrafficLoader implements Runnable{
    DayTrafficLoader(DayTrafficActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        TrafficManager manager = TrafficManager.getInstance(activity);
        Date today = new Date();
        // The returned list is edited in place below, so it must support Iterator.remove.
        activity.trafficList = manager.getDayTrafficList(today);
        // 移除没有流量的记录
        for(Iterator iterator = activity.trafficList.iterator(); iterator.hasNext();)
        {
            Map trafficMap = (Map)iterator.next();
            if(((Long)trafficMap.get("up")).longValue() == 0L && ((Long)trafficMap.get("dow")).longValue() == 0L)
                iterator.remove();
        }
        activity.dayTrafficMap = new HashMap();
        List<ApplicationInfo> installedApps = activity.getPackageManager().getInstalledApplications(0);
        // Maps uid to ApplicationInfo.
        for(ApplicationInfo app : installedApps)
            activity.dayTrafficMap.put(app.uid, app);

        // 累计已卸载应用的流量并移除其记录
        for(Iterator iterator = activity.trafficList.iterator(); iterator.hasNext();)
        {
            Map trafficMap = (Map)iterator.next();
            // For example, a row with pid 10123 and no installed app of that uid is removed, and
            // its up and dow are added to totalTraffic.
            if(!activity.dayTrafficMap.containsKey(Integer.valueOf(String.valueOf(trafficMap.get("pid"))))) {
                // totalTraffic is added to, not reset, starting from whatever value the activity
                // holds.
                activity.totalTraffic += ((Long)trafficMap.get("up")).longValue();
                activity.totalTraffic += ((Long)trafficMap.get("dow")).longValue();
                iterator.remove();
            }
        }
        // Sent only after both filters, so the handler and adapter see the final list.
        activity.handler.sendEmptyMessage(1);
    }

    final DayTrafficActivity activity;
}
