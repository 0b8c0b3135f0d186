// Stand-in for Umeng FeedbackAgent: there is no feedback service here, so nothing is synced or opened.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
