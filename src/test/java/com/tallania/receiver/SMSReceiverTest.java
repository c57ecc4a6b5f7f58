/*
 * Robolectric tests of SMSReceiver: its size parser, and how a received SMS sets the "gong",
 * "yiyong" and "shengyu" preferences and signals the handler.
 */
package com.tallania.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.tallania.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A main-looper handler lets the test see whether the receiver posted message 0.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void receive(String from, String body) {
        // Builds the SMS intent with CalibrationTest's helper, so the sender and body reach
        // onReceive as they would in an incoming message.
        new SMSReceiver(handler).onReceive(app,
                com.tallania.traffic.CalibrationTest.smsIntent(from, body));
    }

    @Test
    public void sizesScaleByTheirUnit() {
        // The unit letter scales the number: 1.5 × 1048576 = 1572864 and 512 × 1024 = 524288,
        // while B leaves the value as bytes.
        assertEquals(1572864, SMSReceiver.parseSizeToBytes("1.5M"));
        assertEquals(2 * 1024 * MB, SMSReceiver.parseSizeToBytes("2.00G"));
        assertEquals(524288, SMSReceiver.parseSizeToBytes("512.00k"));
        assertEquals(100, SMSReceiver.parseSizeToBytes("100.00B"));
    }

    @Test
    public void missingFiguresAreDerivedAndOtherSendersIgnored() {
        receive("10010", "已使用100.00M，剩余流量300.00M");
        // With 100 MB used and 300 MB remaining, the total is their sum, 400 MB.
        assertEquals(400 * MB, PreferenceUtils.getLong(app, "gong"));
        assertEquals(100 * MB, PreferenceUtils.getLong(app, "yiyong"));
        assertEquals(300 * MB, PreferenceUtils.getLong(app, "shengyu"));
        assertTrue(handler.hasMessages(0));

        // When only the remaining amount is in the text, used counts as 0 and the total becomes
        // the remaining 300 MB.
        receive("10086", "剩余流量300.00M");
        assertEquals(300 * MB, PreferenceUtils.getLong(app, "gong"));
        assertEquals(0, PreferenceUtils.getLong(app, "yiyong"));

        receive("13800138000", "已使用1.00M，剩余流量9.00M");
        assertEquals(1, PreferenceUtils.getLong(app, "gong"));
        assertEquals(0, PreferenceUtils.getLong(app, "yiyong"));
    }
}
