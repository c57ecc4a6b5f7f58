/*
 * Names the SIM's operator: load() reads the SIM's MCC+MNC code from TelephonyManager, maps the
 * listed codes to one of three fixed names, otherwise takes the name the SIM reports, and keeps
 * the result for getOperatorName().
 */
package com.tallania.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's operator: its MCC+MNC code names one of the three Chinese operators, otherwise the
 * SIM's own operator name is used.
 */
public class OperatorInfo {
	private final Context context;
	/**
	 * Null until load() has run.
	 */
	private String operatorName;

	public OperatorInfo(Context context) {
		this.context = context;
	}

	public void load() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// String.valueOf turns a null code into the text "null", which reaches default instead of
		// making the switch throw.
		switch (String.valueOf(telephonyManager.getSimOperator())) {
		case "46000":
		case "46002":
		case "46004":
		case "46007":
		case "46008":
			operatorName = "中国移动";
			break;
		case "46001":
		case "46006":
		case "46009":
			operatorName = "中国联通";
			break;
		case "46003":
		case "46005":
		case "46011":
			operatorName = "中国电信";
			break;
		default:
			operatorName = telephonyManager.getSimOperatorName();
		}
	}

	/**
	 * Returns whatever the last load() stored, so load() must be called first.
	 */
	public String getOperatorName() {
		return operatorName;
	}
}
