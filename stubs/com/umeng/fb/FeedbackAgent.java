package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK (its service and screens): only the members the app calls,
 * doing nothing.
 */
public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
