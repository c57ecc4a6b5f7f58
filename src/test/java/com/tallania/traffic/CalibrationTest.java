/*
 * Robolectric tests of the home screen's traffic calibration. The dialog's positive button sends
 * an SMS query chosen by the SIM operator code. A faked incoming SMS carrying the reply must then
 * update the stored totals, the toast, the gauge and this month's booked traffic. The negative
 * button opens a manual form whose input is checked before anything is stored. Results are read
 * back from the preference keys gong, yiyong and shengyu, which hold bytes.
 */
package com.tallania.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.hnnk.jvfdfto.R;
import com.tallania.common.OperatorInfo;
import com.tallania.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
    private static final long MB = 1024 * 1024;
    private MainActivity main;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "phone" is the value of Context.TELEPHONY_SERVICE; the shadow lets each test set the SIM
        // state and operator code the app reads.
        telephony = shadowOf((TelephonyManager) main.getSystemService("phone"));
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Each call opens a new calibration dialog from the home screen and presses one button on it,
     * so the returned dialog is the newest one and callers can check whether it closed.
     */
    private AlertDialog click(int button) {
        main.findViewById(R.id.tv_traffic_calibration).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        return dialog;
    }

    private ShadowSmsManager.TextSmsParams sentSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** An SMS-DELIVER PDU from the sender with a UCS-2 body. */
    public static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Zero-length service centre address; then first octet 0x04, whose type bits 00 mark an
        // SMS-DELIVER and whose bit 2 says no more messages are waiting.
        out.write(0);
        out.write(0x04);
        // Sender length is counted in digits, not octets, and type 0x81 is an unknown number type
        // in the telephone numbering plan.
        out.write(from.length());
        out.write(0x81);
        // Digits are packed two per octet, low nibble first, and an odd count pads the last high
        // nibble with 0xF, so "10086" becomes 0x01, 0x80, 0xF6; every character is taken as a
        // decimal digit.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (from.charAt(i) - '0'));
        }
        out.write(0);
        // Data coding scheme 0x08 selects UCS-2, which is why the body is encoded as UTF-16BE.
        out.write(0x08);
        out.writeBytes(new byte[] {0x62, 0x21, 0x51, 0, 0, 0, 0});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length counts octets, two per character, so the 25-character
        // reply in the first test gives 50.
        out.write(text.length);
        out.writeBytes(text);
        return out.toByteArray();
    }

    public static Intent smsIntent(String from, String body) {
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(from, body)});
    }

    private void assertBookedThisMonth(long used) {
        Calendar c = Calendar.getInstance();
        assertEquals(used, main.trafficManager.getMonthTraffic(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, 1));
    }

    @Test
    public void autoCalibrationQueriesTheOperatorAndAppliesItsReply() {
        telephony.setSimOperator("46000");
        AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("10086", sentSms().getDestinationAddress());
        assertEquals("cxll", sentSms().getText());
        assertEquals("短信已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // sendBroadcast only queues delivery; idling the main looper runs the receiver and
        // anything it posts before the asserts.
        main.sendBroadcast(smsIntent("10086", "您本月套餐共1024.00M，已用724.00M。"));
        ShadowLooper.idleMainLooper();
        // Reply figures are megabytes turned into bytes: 1024.00M gives 1024 * MB, 724.00M gives
        // 724 * MB, and the remaining 300 * MB is their difference.
        assertEquals(1024 * MB, PreferenceUtils.getLong(main, "gong"));
        assertEquals(724 * MB, PreferenceUtils.getLong(main, "yiyong"));
        assertEquals(300 * MB, PreferenceUtils.getLong(main, "shengyu"));
        assertEquals("流量已校准", ShadowToast.getTextOfLatestToast());
        // The gauge shows the remaining share and amount: 300 / 1024 is about 29.3 percent, shown
        // as 29.
        assertEquals("29% 300.0MB", main.waterWaveProgress.getContentDescription());
        assertBookedThisMonth(724 * MB);
    }

    @Test
    public void eachOperatorGetsItsOwnQuery() {
        String[][] cases = {{"46001", "10010", "cxll"}, {"46011", "10001", "108"}};
        for (String[] c : cases) {
            telephony.setSimOperator(c[0]);
            click(AlertDialog.BUTTON_POSITIVE);
            assertEquals(c[1], sentSms().getDestinationAddress());
            assertEquals(c[2], sentSms().getText());
        }
        telephony.setSimOperator("310260");
        telephony.setSimOperatorName("T-Mobile");
        OperatorInfo info = new OperatorInfo(main);
        info.load();
        assertEquals("T-Mobile", info.getOperatorName());
    }

    @Test
    public void withoutSimOnlyTellsSo() {
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AlertDialog dialog = click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("未安装SIM卡", ShadowToast.getTextOfLatestToast());
        assertNull(sentSms());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void manualCalibrationStoresBytesAndRefusesBadInput() {
        click(AlertDialog.BUTTON_NEGATIVE);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        input.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(input.isShowing());

        // Checks run in order on each positive press: an empty field, a zero value, then text that
        // is no number; each refusal only shows a toast.
        click(AlertDialog.BUTTON_NEGATIVE);
        input = ShadowAlertDialog.getLatestAlertDialog();
        EditText used = input.findViewById(R.id.et_used_traffic);
        EditText pack = input.findViewById(R.id.et_package_traffic);
        pack.setText("1024");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        used.setText("100");
        pack.setText("0");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("输入不能为0", ShadowToast.getTextOfLatestToast());
        pack.setText(".");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        // Nothing was stored, and the form stays open because DialogBuilder.show hands each button
        // to its own listener, so AlertDialog does not dismiss on click.
        assertEquals(0, PreferenceUtils.getLong(main, "gong"));
        assertTrue(input.isShowing());

        pack.setText("1024");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(input.isShowing());
        // Inputs are megabytes: package 1024 and used 100 give 924 * MB remaining, stored before
        // the looper idles, so the save runs during the click.
        assertEquals(1024 * MB, PreferenceUtils.getLong(main, "gong"));
        assertEquals(100 * MB, PreferenceUtils.getLong(main, "yiyong"));
        assertEquals(924 * MB, PreferenceUtils.getLong(main, "shengyu"));
        ShadowLooper.idleMainLooper();
        assertEquals("流量已校准", ShadowToast.getTextOfLatestToast());
        // 924 / 1024 is about 90.2 percent, shown as 90.
        assertEquals("90% 924.0MB", main.waterWaveProgress.getContentDescription());
        assertBookedThisMonth(100 * MB);
    }
}
