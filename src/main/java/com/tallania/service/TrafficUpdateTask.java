/*
 * Each tick reads the mobile byte counters and turns the change since the last tick into KB
 * strings in the service's action intent. It adds that change to running totals, then merges those
 * totals into the tracker's row for the current date, either updating an existing row or inserting
 * a new one, and clears them. While mobile data is connected, it also diffs each installed
 * package's counters against the service's snapshot and saves the per-uid change. Otherwise it
 * drops the snapshot. It always ends by reposting the service's poll task ten seconds later, so
 * the chain stops only when that post is removed.
 */
package com.tallania.service;

import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.TrafficStats;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Samples the mobile traffic, stores the totals and the per-app usage, then schedules itself again.
 */
class TrafficUpdateTask implements Runnable
{
    final MonitoringService service;
 
    TrafficUpdateTask(MonitoringService monitoringservice)
    {
        service = monitoringservice;
    }
 
    public void run()
    {
        // Despite the field names, these two hold this tick's current readings.
        service.prevRxSample = TrafficStats.getMobileRxBytes();
        service.prevTxSample = TrafficStats.getMobileTxBytes();
        // TrafficStats returns a negative value when mobile counters are not supported. Only when
        // both are negative is "No" shown, and nothing is added on that tick.
        if (service.prevRxSample < 0L && service.prevTxSample < 0L)
        {
            service.rxDelta = 0L;
            service.txDelta = 0L;
            service.actionIntent.putExtra("mobileRx", "No");
            service.actionIntent.putExtra("mobileTx", "No");
        } else
        {
            // Example: lastRxBytes 5,000,000 and a reading of 5,204,800 give rxDelta 204,800. The
            // reading becomes the next baseline.
            service.rxDelta = service.prevRxSample - service.lastRxBytes;
            service.lastRxBytes = service.prevRxSample;
            service.txDelta = service.prevTxSample - service.lastTxBytes;
            service.lastTxBytes = service.prevTxSample;
            service.rxDelta = (long) (Math.round(100D * service.rxDelta) / 100F);
            service.txDelta = (long) (Math.round(100D * service.txDelta) / 100F);
            // Integer division truncates: 204,800 bytes shows as "200KB", and anything under 1,024
            // bytes shows as "0KB".
            service.actionIntent.putExtra("mobileRx", service.rxDelta / 1024L + "KB");
            service.actionIntent.putExtra("mobileTx", service.txDelta / 1024L + "KB");
        }
        Date date = new Date();
        service.rxSpareTotal = service.rxSpareTotal + service.rxDelta;
        // If adding a delta would make the total negative, the delta is backed out. Example: total
        // 0, delta -300 gives -300, which is undone back to 0.
        if (service.rxSpareTotal < 0L)
            service.rxSpareTotal = service.rxSpareTotal - service.rxDelta;
        service.txSpareTotal = service.txSpareTotal + service.txDelta;
        if (service.txSpareTotal < 0L)
            service.txSpareTotal = service.txSpareTotal - service.txDelta;
        // The database is touched only when something has accumulated.
        if (service.txSpareTotal != 0L || service.rxSpareTotal != 0L)
        {
            // The tracker is queried, read and written with the same arguments (1, date), so the
            // lookup and the write refer to the same record.
            Cursor cursor = service.tracker.queryTraffic(1, date);
            if (cursor.getCount() != 0)
            {
                // The stored up and down values are added to the accumulated totals, and the sums
                // are written back. The totals are then cleared so the bytes are counted only
                // once.
                long l = service.tracker.getUpTraffic(1, date);
                long l2 = service.tracker.getDownTraffic(1, date);
                service.txSpareTotal = l + service.txSpareTotal;
                service.rxSpareTotal = l2 + service.rxSpareTotal;
                service.tracker.updateTraffic(service.txSpareTotal, service.rxSpareTotal, 1, date);
                System.out.println("\u66f4\u65b0\u4e86 GPRS \u6d41\u91cf \u4e0a\u884c" + service.txSpareTotal + "\u4e0b\u884c" + service.rxSpareTotal);
                service.txSpareTotal = 0L;
                service.rxSpareTotal = 0L;
            }
            if (cursor.getCount() == 0)
            {
                service.tracker.insertTraffic(service.txSpareTotal, service.rxSpareTotal, 1, date);
                System.out.println("\u66f4\u65b0\u4e86 GPRS \u6d41\u91cf \u4e0a\u884c" + service.txSpareTotal + "\u4e0b\u884c" + service.rxSpareTotal);
                // Cleared after the insert too, so the stored bytes are not added again.
                service.txSpareTotal = 0L;
                service.rxSpareTotal = 0L;
            }
            // The cursor is closed only after both getCount checks have used it.
            cursor.close();
        }
        if (MonitoringService.isMobileConnected(service))
        {
            // A null snapshot (first tick, or after a disconnect) only records baselines; nothing
            // is saved on this tick.
            if (service.trafficByPackage == null)
            {
                List<ApplicationInfo> list = service.getPackageManager().getInstalledApplications(0);
                service.trafficByPackage = new HashMap();
                for (ApplicationInfo applicationinfo : list)
                {
                    Map appTraffic = new HashMap();
                    appTraffic.put("up", TrafficStats.getUidTxBytes(applicationinfo.uid));
                    appTraffic.put("dow", TrafficStats.getUidRxBytes(applicationinfo.uid));
                    service.trafficByPackage.put(applicationinfo.packageName, appTraffic);
                }
 
            } else
            {
                List<ApplicationInfo> list1 = service.getPackageManager().getInstalledApplications(0);
                for (ApplicationInfo applicationinfo1 : list1)
                {
                    // Example: a stored "up" of 10,000 and a current 14,096 save 4,096 bytes up
                    // for that uid. The current readings then become the new baseline.
                    Map hashmap = (Map)service.trafficByPackage.get(applicationinfo1.packageName);
                    if (hashmap != null)
                    {
                        long l1 = (Long)hashmap.get("up");
                        long l3 = (Long)hashmap.get("dow");
                        long l4 = TrafficStats.getUidTxBytes(applicationinfo1.uid);
                        long l5 = TrafficStats.getUidRxBytes(applicationinfo1.uid);
                        service.tracker.saveAppTraffic(applicationinfo1.uid, l4 - l1, l5 - l3, new Date());
                        HashMap hashmap1 = new HashMap();
                        hashmap1.put("up", l4);
                        hashmap1.put("dow", l5);
                        service.trafficByPackage.put(applicationinfo1.packageName, hashmap1);
                    } else
                    {
                        // Packages missing from the snapshot, such as newly installed ones, get a
                        // baseline only.
                        HashMap hashmap2 = new HashMap();
                        hashmap2.put("up", TrafficStats.getUidTxBytes(applicationinfo1.uid));
                        hashmap2.put("dow", TrafficStats.getUidRxBytes(applicationinfo1.uid));
                        service.trafficByPackage.put(applicationinfo1.packageName, hashmap2);
                    }
                }
 
            }
        } else
        {
            // Dropping the snapshot means per-app diffs start over from new baselines once mobile
            // reconnects.
            service.trafficByPackage = null;
        }
        // This reposts regardless of network state; NetworkChangeReceiver removes the post when
        // mobile disconnects.
        service.handler.postDelayed(service.pollTask, 10000L);
    }
}
