/*
 * Listens for connectivity broadcasts and starts or stops the owning MonitoringService's
 * mobile-traffic polling. Each broadcast reads the Wi-Fi and mobile states. When mobile is
 * connected and Wi-Fi is not, it records baseline mobile byte counters and a per-package snapshot
 * in the service, optionally starts FloatBarService, and posts the service's poll task. When
 * neither network is connected, or only Wi-Fi is, it clears the snapshot and removes the pending
 * poll task; the Wi-Fi-only case also sends a "float_bar_service" broadcast. If either state is
 * unavailable, none of the branches runs.
 */
package com.tallania.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.tallania.util.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NetworkChangeReceiver extends BroadcastReceiver
{
 
    final MonitoringService service;
    /**
     * Cached from the latest broadcast; null when the system reports no info for that network
     * type.
     */
    android.net.NetworkInfo.State wifiState;
    android.net.NetworkInfo.State mobileState;
 
    NetworkChangeReceiver(MonitoringService monitoringservice)
    {
        wifiState = null;
        mobileState = null;
        service = monitoringservice;
    }
 
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without Wi-Fi or mobile radio report no network info for that type
        NetworkInfo wifiInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        // Mobile-only case. Every branch needs both states to be non-null.
        if (wifiState != null && mobileState != null && android.net.NetworkInfo.State.CONNECTED != wifiState && android.net.NetworkInfo.State.CONNECTED == mobileState)
        {
            // These baselines are what TrafficUpdateTask subtracts on its first tick, so its first
            // delta counts only traffic sent or received since this broadcast.
            service.lastRxBytes = TrafficStats.getMobileRxBytes();
            service.lastTxBytes = TrafficStats.getMobileTxBytes();
            if (PreferenceUtils.getBoolean(service, "isSelectXuanfu"))
            {
                service.startService(new Intent(service, FloatBarService.class));
            }
            List<ApplicationInfo> list = service.getPackageManager().getInstalledApplications(0);
            // A fresh map replaces any earlier one. Keys are package names; each value maps "up"
            // and "dow" to the Long byte counts TrafficStats reports for that app's uid.
            service.trafficByPackage = new HashMap();
            for (ApplicationInfo applicationinfo : list)
            {
                Map hashmap1 = new HashMap();
                hashmap1.put("up", TrafficStats.getUidTxBytes(applicationinfo.uid));
                hashmap1.put("dow", TrafficStats.getUidRxBytes(applicationinfo.uid));
                service.trafficByPackage.put(applicationinfo.packageName, hashmap1);
            }
 
            // The first poll runs one second from now; from then on TrafficUpdateTask reposts
            // itself.
            service.handler.postDelayed(service.pollTask, 1000L);
        } else
        if (wifiState != null && mobileState != null && android.net.NetworkInfo.State.CONNECTED != wifiState && android.net.NetworkInfo.State.CONNECTED != mobileState)
        {
            // Neither network is connected: dropping the snapshot makes the next mobile connection
            // take a fresh baseline.
            service.trafficByPackage = null;
            service.handler.removeCallbacks(service.pollTask);
        } else
        if (wifiState != null && mobileState != null && android.net.NetworkInfo.State.CONNECTED == wifiState && android.net.NetworkInfo.State.CONNECTED != mobileState)
        {
            // Wi-Fi-only case: this broadcast is sent before the snapshot is dropped and polling
            // stops.
            service.sendBroadcast(new Intent("float_bar_service"));
            service.trafficByPackage = null;
            service.handler.removeCallbacks(service.pollTask);
        }
    }
}
