/*
 * Robolectric tests that walk the app's screens: splash to home, the home figures and navigation,
 * settings rows and switches, the per-app day and month lists, the help page and network control.
 * Tests seed data through TrafficManager and preferences, then build activities. They advance the
 * main looper to run posted and delayed work. Then they read what the shadows recorded: started
 * activities and services, toasts, dialogs, notifications and popups.
 */
package com.tallania.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hnnk.jvfdfto.R;
import com.tallania.control.TrafficControlActivity;
import com.tallania.db.TrafficManager;
import com.tallania.service.FloatBarService;
import com.tallania.service.MonitoringService;
import com.tallania.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Test data is written through this manager and read back by the activities under test.
     */
    private final TrafficManager records = TrafficManager.getInstance(app);

    private static String next(Activity activity) {
        // Pops the next started intent, so repeated calls see each start once; with none started
        // it throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensHomeAfterTwoSecondsAndFirstStartAsksForCalibrationOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MonitoringService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Nothing opens after one second but home opens after the second, so the splash delay is
        // over one and at most two seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Home is built with the splash's own intent; on a first start it shows the calibration
        // dialog within two seconds.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("流量校准", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Clearing the latest dialog makes the null check meaningful: a second start in the same
        // test shows no calibration dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeShowsTodayMonthAndGaugeAndOpensTheScreens() {
        // Today gets 1 MB + 1 MB and last month 5 MB, so day and month both show 2.0MB and last
        // month is left out.
        records.insertTraffic(MB, MB, 1, new Date());
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        records.insertTraffic(5 * MB, 0, 1, lastMonth.getTime());
        // With an 8 MB package, the gauge figures match package minus this month's traffic: 6 MB
        // left is 75%.
        PreferenceUtils.putLong(app, "gong", 8 * MB);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("2.0MB", text(main, R.id.tv_daytraffic));
        assertEquals("2.0MB", text(main, R.id.tv_mouthtraffic));
        assertEquals("75% 6.0MB", main.waterWaveProgress.getContentDescription());
        // updateTraffic raises today's record to 4 MB; ten seconds of looper time lets the home
        // screen refresh, giving 4.0MB today and 4 MB of 8 left, 50%.
        records.updateTraffic(2 * MB, 2 * MB, 1, new Date());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("4.0MB", text(main, R.id.tv_daytraffic));
        assertEquals("50% 4.0MB", main.waterWaveProgress.getContentDescription());

        // ids and screens are parallel arrays; each click must start the screen at the same index.
        int[] ids = {R.id.ib_settings, R.id.ll_day_traffic, R.id.rl_mouth_traffic};
        Class[] screens = {SettingActivity.class, DayTrafficActivity.class, MonthTrafficActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }
    }

    @Test
    public void settingsRowsDoTheirJobs() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_settings_question).performClick();
        assertEquals(CommonProblemsActivity.class.getName(), next(settings));
        settings.findViewById(R.id.ll_settings_fankui).performClick();
        // The toast text is the one FeedbackAgent.startFeedbackActivity shows, as the update row's
        // toast is the one UmengUpdateAgent.forceUpdate shows.
        assertEquals("反馈服务不可用", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.ll_settings_haoping).performClick();
        assertEquals("market://details?id=com.tallania.traffic",
                shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.ll_settings_tuijian).performClick();
        // Sharing goes through a chooser that wraps the share intent under EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("流量控"));
        settings.findViewById(R.id.ll_settings_update).performClick();
        assertEquals("更新服务不可用", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.ll_settings_shengming).performClick();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("免责声明", shadowOf(disclaimer).getTitle());
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(disclaimer.isShowing());
        settings.findViewById(R.id.ib_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsSwitchesShowAndHideNotificationAndFloatingBar() {
        Robolectric.buildService(MonitoringService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService("notification");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The switch starts off, so the first click stores true and posts one notification and the
        // second removes it; idling runs the posted work.
        settings.notificationCheckBox.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceUtils.getBoolean(app, "isSelectNotification"));
        assertEquals(1, shadowOf(nm).size());
        settings.notificationCheckBox.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(nm).size());

        // Clearing the record leaves only the start made by the float switch.
        shadowOf(app).clearStartedServices();
        settings.floatCheckBox.performClick();
        assertEquals(FloatBarService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric does not run a started service, so the test creates one; turning the switch
        // off must reach this instance, which then stops itself.
        FloatBarService bar = Robolectric.buildService(FloatBarService.class).create().get();
        settings.floatCheckBox.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(bar).isStoppedBySelf());
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, while the dialog shows: sleeping gives
     * work off the main looper real time, and each idle runs what has been posted back. If loading
     * never ends it just returns and the asserts fail.
     */
    private static void awaitLoaded(ProgressDialog dialog) throws InterruptedException {
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void detailScreensListAppsAndUninstalledTraffic() throws Exception {
        DayTrafficActivity emptyDay = Robolectric.buildActivity(DayTrafficActivity.class).setup().get();
        awaitLoaded(emptyDay.progressDialog);
        assertEquals(View.VISIBLE, emptyDay.errorView.getVisibility());

        // Installing a package for uid 10077 lets that uid's records resolve to an app; uid 10099
        // has no package and counts as uninstalled.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.uid = 10077;
        shadowOf(app.getPackageManager()).installPackage(browser);
        // Bytes 1024 and 2048 sum to 3072, shown as 3.0KB; 0 and 4096 for the other uid give
        // 4.0KB.
        records.saveAppTraffic(10077, 1024, 2048, new Date());
        records.saveAppTraffic(10099, 0, 4096, new Date());

        DayTrafficActivity day = Robolectric.buildActivity(DayTrafficActivity.class).setup().get();
        awaitLoaded(day.progressDialog);
        assertEquals(View.GONE, day.errorView.getVisibility());
        // Only the installed app is listed; with no label set, its row shows the package name.
        assertEquals(1, day.listView.getAdapter().getCount());
        View row = day.listView.getAdapter().getView(0, null, day.listView);
        assertEquals("com.example.browser", ((TextView) row.findViewById(R.id.tv_item_traffic_name)).getText().toString());
        assertEquals("3.0KB", ((TextView) row.findViewById(R.id.tv_item_traffic_total)).getText().toString());

        MonthTrafficActivity month = Robolectric.buildActivity(MonthTrafficActivity.class).setup().get();
        awaitLoaded(month.progressDialog);
        ListView list = month.listView;
        // The month list has one header view, so the first app row sits at adapter position 1, and
        // the uninstalled uid's bytes appear only in the total line.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("已卸载应用使用的流量:4.0KB", month.totalView.getText().toString());
        row = list.getAdapter().getView(1, null, list);
        assertEquals("3.0KB", ((TextView) row.findViewById(R.id.tv_item_traffic_total)).getText().toString());
        month.findViewById(R.id.ib_back).performClick();
        assertTrue(month.isFinishing());
    }

    @Test
    public void helpPageAndNetworkControlOpenAndClose() throws Exception {
        CommonProblemsActivity help = Robolectric.buildActivity(CommonProblemsActivity.class).setup().get();
        // The help page is loaded from the app's assets, and the asset itself is read to check
        // that it covers calibration.
        assertEquals("file:///android_asset/index.html",
                shadowOf((android.webkit.WebView) help.findViewById(R.id.settings_webview)).getLastLoadedUrl());
        try (InputStream page = help.getAssets().open("index.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("校准"));
        }
        help.findViewById(R.id.ib_back).performClick();
        assertTrue(help.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_network_control).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TrafficControlActivity.class.getName(), open.getComponent().getClassName());
        TrafficControlActivity control = Robolectric.buildActivity(TrafficControlActivity.class, open).setup().get();
        assertEquals("联网控制", text(control, R.id.tv_title));
        control.findViewById(R.id.btn_app_control).performClick();
        // The cast expects the popup's content to be a single TextView, which is what Popup.show
        // builds.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(((TextView) popup.getContentView()).getText().toString().contains("系统权限"));
        control.findViewById(R.id.ib_back).performClick();
        assertTrue(control.isFinishing());
    }
}
