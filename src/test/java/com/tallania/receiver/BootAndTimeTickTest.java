/*
 * Robolectric tests of start-up. A boot broadcast starts MonitoringService and then, depending on
 * the two switches, FloatBarService and the notification broadcast. A time tick starts
 * MonitoringService.
 */
package com.tallania.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tallania.service.FloatBarService;
import com.tallania.service.MonitoringService;
import com.tallania.traffic.ThisApp;
import com.tallania.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootAndTimeTickTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String nextService() {
        // Each call takes the next queued service start, so successive calls check the order of
        // starts; null means none is left.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void bootStartsMonitoringAndTheSwitchedOnParts() {
        PreferenceUtils.putBoolean(app, "isSelectXuanfu", true);
        PreferenceUtils.putBoolean(app, "isSelectNotification", true);
        // setPackage limits delivery to this app's own package.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Broadcasts are delivered on the main looper, so it is run until idle before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(MonitoringService.class.getName(), nextService());
        assertEquals(FloatBarService.class.getName(), nextService());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "action_update_not".equals(i.getAction())));
    }

    @Test
    public void bootWithSwitchesOffStartsOnlyMonitoring() {
        // Calls the receiver directly with both switches unset, so only monitoring starts and no
        // broadcast goes out.
        new BootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MonitoringService.class.getName(), nextService());
        assertNull(nextService());
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void timeTickRestartsMonitoring() {
        // The tick check relies on the test application being ThisApp, so that is asserted first.
        assertTrue(app instanceof ThisApp);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals(MonitoringService.class.getName(), nextService());
    }
}
