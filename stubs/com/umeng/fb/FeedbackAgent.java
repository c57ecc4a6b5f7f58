/*
 * Stand-in for the Umeng feedback service, which this app cannot reach: it tells the user that
 * feedback is not available.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Toast.makeText(context, "反馈服务不可用", Toast.LENGTH_SHORT).show();
	}
}
