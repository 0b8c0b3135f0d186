// Stand-in for Umeng FeedbackAgent: Umeng's feedback server can't be had here, so sync() does nothing;
// the feedback screen is the plain FeedbackActivity beside it.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
