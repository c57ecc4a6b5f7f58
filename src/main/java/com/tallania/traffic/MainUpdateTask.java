/*
 * Job that reschedules itself. It refreshes MainActivity's day and month traffic text from
 * trafficManager, then hands the month total to a ProgressUpdateTask on the UI thread. Each run
 * posts itself on uiHandler again 10 seconds later, so one start keeps the refresh repeating.
 */
package com.tallania.traffic;

import com.tallania.common.ByteFormatter;

import java.util.Calendar;

class MainUpdateTask implements Runnable
{
    MainUpdateTask(MainActivity activity)
    {
        this.activity = activity;
    }

    void updateDisplay()
    {
        // MONTH is 0-based, hence the +1.
        activity.calendar = Calendar.getInstance();
        int year = activity.calendar.get(Calendar.YEAR);
        int month = 1 + activity.calendar.get(Calendar.MONTH);
        int day = activity.calendar.get(Calendar.DAY_OF_MONTH);
        long dayTraffic = activity.trafficManager.getDayTraffic(year, month, day, 1);
        String displayDay = ByteFormatter.format(dayTraffic);
        activity.dayTrafficView.setText(displayDay);
        long monthTraffic = activity.trafficManager.getMonthTraffic(year, month, 1);
        String displayMonth = ByteFormatter.format(monthTraffic);
        activity.monthTrafficView.setText(displayMonth);
        // A new ProgressUpdateTask carries this run's month total, so the wave view uses the same
        // figure as the month text.
        activity.runOnUiThread(new ProgressUpdateTask(this, monthTraffic));
    }

    @Override
    public void run()
    {
        updateDisplay();
        // The same instance is reposted, so starting it twice runs two refresh chains side by
        // side.
        activity.uiHandler.postDelayed(this, 10000L);
    }

    final MainActivity activity;
}
