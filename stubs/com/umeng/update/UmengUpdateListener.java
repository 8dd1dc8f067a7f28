package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's listener: status 0 = newer version (with its response),
 * 1 = no newer version, 3 = update address unset or unreachable (response null).
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int status, UpdateResponse response);
}
