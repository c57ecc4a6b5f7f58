/*
 * A Robolectric shadow that replaces TrafficStats' mobile and per-uid byte counters with static
 * fields that tests set directly.
 */
package com.tallania.service;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Byte counters that a test sets: the mobile totals and each uid's. */
@Implements(TrafficStats.class)
public class FakeTrafficStats {
    /**
     * Static, so the values carry over between tests until a setUp resets them.
     */
    public static long mobileRx, mobileTx;
    /**
     * Each uid maps to {sent, received}: index 0 answers getUidTxBytes and index 1 answers
     * getUidRxBytes.
     */
    public static final Map<Integer, long[]> uids = new HashMap<>();

    @Implementation
    protected static long getMobileRxBytes() {
        return mobileRx;
    }

    @Implementation
    protected static long getMobileTxBytes() {
        return mobileTx;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        // A uid that is not in the map reads as 0 bytes.
        return uids.getOrDefault(uid, new long[2])[0];
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return uids.getOrDefault(uid, new long[2])[1];
    }
}
