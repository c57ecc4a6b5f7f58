/*
 * Handles any message, whatever its code, by reading the package, used and remaining byte counts
 * saved under preference keys "gong", "yiyong" and "shengyu". If the figures are usable, it shows
 * a toast and sets the wave progress view to the remaining amount and its percentage. It then
 * writes one traffic record so the database's month total matches the calibrated used amount.
 * Otherwise it only shows a toast asking for manual calibration.
 */
package com.tallania.traffic;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tallania.common.ByteFormatter;
import com.tallania.util.PreferenceUtils;

import java.util.Calendar;
import java.util.Date;

class CalibrateHandler extends Handler {
    CalibrateHandler(MainActivity activity) {
        this.activity = activity;
    }

    final MainActivity activity;

    @Override
    public void handleMessage(Message msg) {
        long all = PreferenceUtils.getLong(activity,
                "gong");
        long used = PreferenceUtils.getLong(activity,
                "yiyong");
        long yushu = PreferenceUtils.getLong(activity,
                "shengyu");
        // The package must be nonzero, and used or remaining too. Unset values, or a reply with
        // no figures (package 1, nothing used or left), count as not found.
        if (all!=0&&(used!=0||yushu!=0)) {
            Toast.makeText(activity, "流量已校准", Toast.LENGTH_SHORT)
                    .show();
            // Nothing left, or a negative remaining amount, shows as 0KB.
            if (yushu <= 0L) {
                activity.waterWaveProgress.set剩余流量("0KB");
                activity.waterWaveProgress.setProgress(0f);
            } else {
                activity.waterWaveProgress.set剩余流量(ByteFormatter.format(yushu));
                // 计算设定百分比
                long progress = yushu * 100L / all;
                activity.waterWaveProgress.setProgress(progress);
            }
            // 获取当前年月日
            activity.calendar =
                    Calendar.getInstance();
            int year = activity.calendar
                    .get(Calendar.YEAR);
            int month = 1 + activity.calendar
                    .get(Calendar.MONTH);
            int day = activity.calendar
                    .get(Calendar.DAY_OF_MONTH);
            long monthTraffic = activity.trafficManager
                    .getMonthTraffic(year, month, 1);
            // temp is the amount that must be added so the database matches the calibrated figure.
            // For example, 500 MB used with 420 MB already recorded gives 80 MB, and a database
            // that is ahead gives a negative value.
            long temp = used - monthTraffic;
            // On the first of the month, yesterday lies in the previous month, so the correction
            // goes to today's record. On other days it goes to yesterday's. Either way it stays
            // inside the current month.
            if (day == 1) {
                Date date = new Date();
                Cursor cursor = activity.trafficManager
                        .queryTraffic(1, date);
                if (cursor.getCount() > 0) {
                    long monthDay = activity.trafficManager
                            .getDayTraffic(year, month, day, 1);
                    // An existing record's amount is folded in and the sum is split into two
                    // halves. For example, 20 MB recorded plus 80 MB of temp gives 100 MB, passed
                    // as 50 MB and 50 MB. An odd byte total loses one byte to integer division.
                    long days = temp + monthDay;
                    activity.trafficManager.updateTraffic(
                            days / 2L, days / 2L, 1,
                            date);
                } else {
                    activity.trafficManager.insertTraffic(
                            temp / 2L, temp / 2L, 1,
                            date);
                }
                cursor.close();
            } else {
                // 86400000 ms is one day, so this is the same clock time yesterday.
                Date date = new Date(System
                        .currentTimeMillis() - 86400000L);
                Cursor cursor = activity.trafficManager
                        .queryTraffic(1, date);
                if (cursor.getCount() > 0) {
                    long monthDay = activity.trafficManager
                            .getDayTraffic(year, month, day - 1, 1);
                    long days = temp + monthDay;
                    activity.trafficManager.updateTraffic(
                            days / 2L, days / 2L, 1,
                            date);
                } else {
                    activity.trafficManager.insertTraffic(
                            temp / 2L, temp / 2L, 1,
                            date);
                }
                cursor.close();
            }
        } else {
            Toast.makeText(activity, "流量未查到，请手动校准",
                    Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
