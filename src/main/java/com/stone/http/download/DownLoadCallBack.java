/*
 * Every hook has an empty body, so subclasses override only what they need; DownLoad calls
 * onWaiting.
 */
package com.stone.http.download;

public abstract class DownLoadCallBack {
	public void start(int size, int id) {
	}

	public void loading(int percent, int id) {
	}

	public void onSuccess(String url, int id) {
	}

	public void onFail(int erro, int id) {
	}

	public void onWaiting(int id) {
	}
}
