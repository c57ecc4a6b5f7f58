/*
 * Robolectric tests of the notification and the floating bar. They seed today's type 1 traffic and
 * the "gong" total, then trigger refreshes either by broadcast or by advancing the looper after
 * moving the service's calendar back a day. They check the shown text, the drag handling and the
 * shutdown.
 */
package com.tallania.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tallania.db.TrafficManager;
import com.tallania.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndFloatBarTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action) {
        // Sends the action and runs the main looper, so the registered receivers have handled it
        // before the checks.
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    /** A refresh after midnight must show the new day, whatever date the last one used. */
    private static Calendar yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    @Test
    public void notificationShowsTodayAndRemainingAndHides() {
        TrafficManager tracker = TrafficManager.getInstance(app);
        // 512 KB up plus 1 MB down makes today's 1.5 MB.
        tracker.insertTraffic(512 * 1024, 1024 * 1024, 1, new Date());
        PreferenceUtils.putLong(app, "gong", 100L * 1024 * 1024);
        MonitoringService service = Robolectric.buildService(MonitoringService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService("notification");

        send("action_update_not");
        Notification shown = shadowOf(nm).getNotification(1);
        // Remaining is "gong" minus the use counted here: 100 − 1.5 = 98.5 MB.
        assertEquals("本日已用: 1.5MB  剩余流量: 98.5MB",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Overwrites today's row with 1 MB in each direction, 2.0 MB in all.
        tracker.updateTraffic(1024 * 1024, 1024 * 1024, 1, new Date());
        // Moving the service's calendar to yesterday makes the next refresh see a new day and show
        // the current one.
        service.calendar = yesterday();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("本日已用: 2.0MB  剩余流量: 98.0MB", shadowOf(nm).getNotification(1)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // This action removes notification 1.
        send("not_bar_service");
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void floatBarShowsTodayFollowsDragAndStopsOnWifi() {
        TrafficManager.getInstance(app).insertTraffic(1024, 2048, 1, new Date());
        FloatBarService service = Robolectric.buildService(FloatBarService.class).create().get();
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService("window"));
        assertTrue(wm.getViews().contains(service.floatView));
        // 1024 + 2048 = 3072 bytes, which ByteFormatter shows as "3.0KB".
        assertEquals("3.0KB", service.rateText.getText().toString());

        int x = service.layoutParams.x, y = service.layoutParams.y;
        long now = SystemClock.uptimeMillis();
        // Action 0 is a press at (100, 100), and action 2 is a move to (140, 130).
        service.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, 0, 100, 100, 0));
        service.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, 2, 140, 130, 0));
        // The bar follows the finger's offset: 40 to the right and 30 down.
        assertEquals(x + 40, service.layoutParams.x);
        assertEquals(y + 30, service.layoutParams.y);

        TrafficManager.getInstance(app).updateTraffic(1024, 1024 * 1024, 1, new Date());
        service.calendar = yesterday();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // 1024 + 1048576 bytes is just over 1 MB and is shown rounded as "1.0MB".
        assertEquals("1.0MB", service.rateText.getText().toString());

        PreferenceUtils.putBoolean(app, "isSelectXuanfu", true);
        // With the switch on, this action makes the service stop itself.
        send("float_bar_service");
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onDestroy();
        // Destroying removes the floating view from the window manager and turns the switch back
        // off.
        assertFalse(wm.getViews().contains(service.floatView));
        assertFalse(PreferenceUtils.getBoolean(app, "isSelectXuanfu"));
    }
}
