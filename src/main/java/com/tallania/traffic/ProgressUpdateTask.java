/*
 * Runs on the UI thread, posted by MainUpdateTask through runOnUiThread. It computes remaining
 * bytes as the package total stored under "gong" minus this month's recorded traffic, and stores
 * the result in activity.remainingBytes. It then updates the wave progress view's text and
 * percentage.
 */
package com.tallania.traffic;

import com.tallania.common.ByteFormatter;
import com.tallania.util.PreferenceUtils;

class ProgressUpdateTask implements Runnable {

    ProgressUpdateTask(MainUpdateTask updater, long monthTraffic) {
        this.updater = updater;
        this.monthTraffic = monthTraffic;
    }

    @Override
    public void run() {
        long total = PreferenceUtils.getLong(updater.activity, "gong");
        updater.activity.remainingBytes = total - monthTraffic;
        // Zero or negative remaining shows 0KB and 0 progress instead of a negative amount.
        if (updater.activity.remainingBytes <= 0L) {
            updater.activity.waterWaveProgress.set剩余流量("0KB");
            updater.activity.waterWaveProgress.setProgress(0f);
        } else {
            updater.activity.waterWaveProgress.set剩余流量(ByteFormatter.format(updater.activity.remainingBytes));
            // 计算设定百分比
            long progress = 100L * updater.activity.remainingBytes / total;
            updater.activity.waterWaveProgress.setProgress(progress);
        }
    }

    private final long monthTraffic;
    final MainUpdateTask updater;
}
