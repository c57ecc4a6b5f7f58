/*
 * Robolectric tests of MonitoringService with TrafficStats shadowed by FakeTrafficStats. The tests
 * move the fake counters, advance the main looper's clock so polls run, and read back what the
 * service stored through its TrafficManager. setUp installs one app with uid 10077, gives every
 * counter a starting value and connects only mobile.
 */
package com.tallania.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tallania.db.TrafficManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeTrafficStats.class)
public class MonitoringServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Non-zero starting counters ensure that only growth after the service starts is stored,
        // never these totals.
        FakeTrafficStats.mobileRx = 5000000;
        FakeTrafficStats.mobileTx = 1000000;
        FakeTrafficStats.uids.clear();
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.applicationInfo = new android.content.pm.ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.uid = 10077;
        shadowOf(app.getPackageManager()).installPackage(browser);
        // {300, 700} means 300 bytes sent and 700 received before the service starts.
        FakeTrafficStats.uids.put(10077, new long[] {300, 700});
        network(false, true);
    }

    /**
     * Sets the state of both networks and makes Wi-Fi the active one when it is connected,
     * otherwise mobile, otherwise none.
     */
    static void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService("connectivity");
        NetworkInfo wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi);
        NetworkInfo mobileInfo = info(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
    }

    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }

    /**
     * Reads today's type 1 up and down sums, the rows these tests expect the service to write.
     */
    private long[] today(TrafficManager tracker) {
        Date now = new Date();
        return new long[] {tracker.getUpTraffic(1, now), tracker.getDownTraffic(1, now)};
    }

    @Test
    public void pollStoresMobileBytesAndEachAppsBytes() {
        MonitoringService service = Robolectric.buildService(MonitoringService.class).create().get();
        // Lets the service take its first reading, the baseline that later polls compare against.
        ShadowLooper.idleMainLooper();
        FakeTrafficStats.mobileRx += 204800;
        FakeTrafficStats.mobileTx += 1000;
        FakeTrafficStats.uids.put(10077, new long[] {1300, 2700});
        // Ten seconds of looper time let a poll run, and it stores the growth: 1000 up and 204800
        // down.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1000, today(service.tracker)[0]);
        assertEquals(204800, today(service.tracker)[1]);
        // The next tick adds only what came since: the first row's bytes are not counted twice.
        FakeTrafficStats.mobileRx += 100;
        // Only the new 100 bytes are added: 204800 + 100 = 204900.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1000, today(service.tracker)[0]);
        assertEquals(204900, today(service.tracker)[1]);
        Calendar c = Calendar.getInstance();
        // The day total is up plus down, 1000 + 204900 = 205900, and the month is passed 1-based.
        assertEquals(205900, service.tracker.getDayTraffic(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 1));
        List<Map> apps = service.tracker.getDayTrafficList(new Date());
        Map browser = apps.stream().filter(m -> m.get("pid").equals(10077)).findFirst().get();
        // The app's growth since the baseline: 1300 − 300 = 1000 up and 2700 − 700 = 2000 down.
        assertEquals(1000L, browser.get("up"));
        assertEquals(2000L, browser.get("dow"));
    }

    @Test
    public void wifiStopsPollingAndMobileStartsItAgain() {
        MonitoringService service = Robolectric.buildService(MonitoringService.class).create().get();
        ShadowLooper.idleMainLooper();
        // Switching to Wi-Fi and broadcasting the change makes the service send
        // "float_bar_service".
        network(true, false);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "float_bar_service".equals(i.getAction())));
        FakeTrafficStats.mobileRx += 4096;
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Bytes that arrive while on Wi-Fi, even over 30 seconds of looper time, are never stored.
        assertEquals(0, today(service.tracker)[1]);

        network(false, true);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShadowLooper.idleMainLooper();
        FakeTrafficStats.mobileRx += 2048;
        // A poll runs within one second after mobile returns.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only what came after mobile reconnected is counted.
        assertEquals(2048, today(service.tracker)[1]);
    }

    @Test
    public void destroyedServiceStartsAgain() {
        ServiceController<MonitoringService> controller =
                Robolectric.buildService(MonitoringService.class).create();
        // Cleared so that the only start left in the queue is the one made during destroy.
        shadowOf(app).clearStartedServices();
        controller.destroy();
        Intent restart = shadowOf(app).getNextStartedService();
        // Destroying the service asks Android to start it again.
        assertEquals(MonitoringService.class.getName(), restart.getComponent().getClassName());
        // The receivers are gone: a connectivity change no longer reaches the destroyed service.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof NetworkChangeReceiver));
    }
}
