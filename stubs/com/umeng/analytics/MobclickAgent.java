package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK: only the member the app calls, doing nothing.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
