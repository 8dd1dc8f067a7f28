package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK: only the members the app calls, doing nothing.
 */
public class PushAgent {

	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void enable() {
	}
}
