/*
 * Stand-in for the Umeng update service, which this app cannot reach: there is no update server,
 * so the silent check finds nothing and the check the user asks for says so.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class UmengUpdateAgent {
	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "no update server");
	}

	public static void forceUpdate(Context context) {
		Toast.makeText(context, "更新服务不可用", Toast.LENGTH_SHORT).show();
	}
}
