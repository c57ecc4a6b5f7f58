package com.tallania.traffic;

import com.tallania.common.ByteFormatter;
import com.tallania.util.PreferenceUtils;

class ProgressUpdateTask implements Runnable {

    ProgressUpdateTask(MainUpdateTask updater, long monthTraffic) {
        this.updater = updater;
        monthStart = monthTraffic;
    }

    @Override
    public void run() {
        long yushu = PreferenceUtils.getLong(updater.activity, "gong");
        // lastUpdateMillis receives the "gong" value minus this month's traffic.
        updater.activity.lastUpdateMillis = yushu - monthStart;
        if (updater.activity.lastUpdateMillis <= 0L) {
            updater.activity.waterWaveProgress.set剩余流量("0KB");
            updater.activity.waterWaveProgress.setProgress(0f);
        } else {
            updater.activity.waterWaveProgress.set剩余流量(ByteFormatter.format(updater.activity.lastUpdateMillis));
            // 计算设定百分比
            long progress = 100L * updater.activity.lastUpdateMillis / yushu;
            updater.activity.waterWaveProgress.setProgress(progress);
        }
    }

    private final long monthStart;
    final MainUpdateTask updater;
}
