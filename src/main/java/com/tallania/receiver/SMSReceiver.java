/*
 * Reads incoming SMS from short senders containing 10086, 10010 or 10000 and joins their bodies.
 * It then pulls remaining, total and used data amounts out of the Chinese text by keyword. Each
 * amount is parsed by scanning digits back from the first decimal point after its keyword and
 * scaling by a K, M or G suffix. Results are stored in preferences under gong, yiyong and shengyu,
 * and an empty message 0 goes to the handler given at construction. Any exception is logged and
 * swallowed, so nothing is stored for that SMS.
 */
package com.tallania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.util.Log;

import com.tallania.util.PreferenceUtils;

public class SMSReceiver extends BroadcastReceiver {
	Handler resultHandler;

	public SMSReceiver(Handler handler) {
		this.resultHandler = handler;
	}

	/**
	 * Expects a number followed by a one-letter unit. The cases fall through, so G multiplies by
	 * 1024 three times, M twice and K once; e.g. 1.5M gives 1572864. Any other last character
	 * leaves the number unscaled.
	 */
	public static long parseSizeToBytes(String pro) {
		double factor = Double.parseDouble(pro.substring(0, pro.length() - 1));
		char unit = pro.substring(pro.length() - 1).toCharArray()[0];
		switch (unit) {
		case 'g':
		case 'G':
			factor *= 1024;
		case 'm':
		case 'M':
			factor *= 1024;
		case 'k':
		case 'K':
			factor *= 1024;
		}
		return (long) factor;
	}

	/**
	 * Keeps the text from the keyword to three characters past the next '.', which fits two
	 * decimals plus a unit letter. From "剩余123.45M" it scans left from the digit before the dot to
	 * the first non-digit and parses "123.45M" as 129446707 bytes. Returns 0 when the keyword is
	 * absent or the digits run to the start of the slice.
	 */
	private static long parseTrafficAt(String str, int mark) {
		if (mark != -1) {
			char[] chars;
			str = str.substring(mark, str.indexOf(".", mark) + 4);
			for (chars = str.toCharArray(), mark = str.length() - 5; mark >= 0; --mark) {
				switch (chars[mark]) {
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					continue;
				}
				str = str.substring(mark + 1);
				return parseSizeToBytes(str);
			}
		}
		return 0L;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			StringBuilder stringBuilder = new StringBuilder();
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			// Each entry of the pdus extra is one raw PDU; bodies of several parts are appended in
			// order.
			Object[] pdus = (Object[]) bundle.get("pdus");
			SmsMessage[] sms = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; ++i) {
				sms[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			for (SmsMessage message : sms) {
				String address = message.getDisplayOriginatingAddress();
				// Senders of 11 or more characters are skipped even if they contain one of the
				// numbers.
				if ((address.length() < 11)
						&& ((address.indexOf("10086") != -1)
								|| (address.indexOf("10010") != -1) || (address
								.indexOf("10000") != -1))) {
					stringBuilder.append(message.getDisplayMessageBody());
				}
			}
			String str = stringBuilder.toString();
			long remaining = parseTrafficAt(str, str.indexOf("剩余"));
			long total = parseTrafficAt(str, str.indexOf("共"));
			long usage1 = parseTrafficAt(str, str.indexOf("已用"));// 已用
			long usage2 = parseTrafficAt(str, str.indexOf("已使用"));
			long produced = parseTrafficAt(str, str.indexOf("产生"));
			// The largest of the three "used" readings wins. Any value still missing is derived
			// from the other two; e.g. total 1024 MB and 剩余 300 MB gives 724 MB used. Without a
			// total, the missing one stays 0 and the total is taken as their sum.
			long usage = Math.max(Math.max(usage1, usage2), produced);
			if (usage == 0 && total != 0)
				usage = total - remaining;
			if (remaining == 0 && total != 0)
				remaining = total - usage;
			if (total == 0)
				total = remaining + usage;
			// A total of 1 is stored when no amount was found at all.
			if (total == 0)
				total = 1L;
			PreferenceUtils.putLong(context, "gong", total);
			PreferenceUtils.putLong(context, "yiyong", usage);
			PreferenceUtils.putLong(context, "shengyu", remaining);
			resultHandler.sendEmptyMessage(0);
		} catch (Throwable e) {
			Log.e("TGA", "aaaaaa");
		}
	}
}
