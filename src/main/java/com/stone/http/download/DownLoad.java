/*
 * Accepts download requests and runs them on a fixed set of AsyncTask slots sized by
 * DownLoadConfig. putDownLoad checks and numbers each request, then starts it on the first slot
 * still pending, or queues it in downloadInfos and calls onWaiting. A finished task hands its slot
 * to a new task that takes the oldest queued request. The queue and slot list are shared by
 * putDownLoad and onPostExecute.
 */
package com.stone.http.download;

import android.os.AsyncTask;
import android.util.Log;

import com.stone.tools.Util;

import java.util.ArrayList;

public class DownLoad {
	boolean isLoading;
	ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Requests waiting for a task, oldest first: putDownLoad appends and onPostExecute removes
	 * index 0.
	 */
	ArrayList<DownLoadInfo> downloadInfos = new ArrayList<DownLoadInfo>();
	DownLoadConfig downLoadConfig = new DownLoadConfig();
	ArrayList<DownLoadAsyncTask> downLoadAsyncTasks = new ArrayList<DownLoadAsyncTask>();
	ArrayList<Integer> ids;
	/**
	 * Created when the class loads, so getInstance needs no lock.
	 */
	static DownLoad downLoad = new DownLoad();

	public static DownLoad getInstance() {
		return downLoad;
	}

	public DownLoad() {
		// One task per slot is built up front, and maxDownLoadSize is read only here; a task that
		// ends is replaced by a new one.
		for (int i = 0; i < downLoadConfig.maxDownLoadSize; i++) {
			DownLoadAsyncTask asyncTask = new DownLoadAsyncTask();
			downLoadAsyncTasks.add(asyncTask);
		}
		ids = new ArrayList<Integer>();
	}

	/**
	 * 多线程同步下载
	 */
	public class DownLoadAsyncTask extends
			AsyncTask<DownLoadInfo, DownLoadInfo, DownLoadInfo> {
		DownLoadInfo downLoadInfo;

		@Override
		protected DownLoadInfo doInBackground(DownLoadInfo... params) {
			// Returns the request unchanged, so onPostExecute receives the same DownLoadInfo that
			// execute was given.
			return params[0];
		}

		@Override
		protected void onPostExecute(DownLoadInfo result) {
			super.onPostExecute(result);
			this.onCancelled();
			// 一个AsyncTask只能执行一次：换上新的任务，由它执行排队的下一个
			DownLoadAsyncTask asyncTask = new DownLoadAsyncTask();
			downLoadAsyncTasks.set(downLoadAsyncTasks.indexOf(this), asyncTask);
			if (downloadInfos.size() == 0) {
				return;
			} else {
				asyncTask.execute(downloadInfos.remove(0));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(DownLoadInfo... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	public Integer putDownLoad(DownLoadInfo downLoadInfo,
			boolean isPriority/* 没开发 */) {
		if (downLoadInfo.downLoadCallBack == null
				|| Util.IsEmpty(downLoadInfo.url)
				|| Util.IsEmpty(downLoadInfo.type)
				|| Util.IsEmpty(downLoadInfo.saveName)
				|| Util.IsEmpty(downLoadInfo.savePath)) {
			Log.e("HttpDownLoad", "downLoadInfo is not can use");
			// -1 marks a rejected request; no id is used up and no callback fires.
			return -1;
		}
		// Ids count up from 0 in call order, since each is the list size before adding it; the
		// first valid request gets 0.
		downLoadInfo.id = ids.size();
		ids.add(downLoadInfo.id);

		// The first task still PENDING runs the request; otherwise it waits for a task to end.
		for (int i = 0; i < downLoadAsyncTasks.size(); i++) {
			if (downLoadAsyncTasks.get(i).getStatus() == AsyncTask.Status.PENDING) {
				downLoadAsyncTasks.get(i).execute(downLoadInfo);
				return downLoadInfo.id;
			} else if (i == downLoadAsyncTasks.size() - 1) {
				downloadInfos.add(downLoadInfo);
				downLoadInfo.downLoadCallBack.onWaiting(downLoadInfo.id);
			}
		}
		DownLoadThread downLoadThread = new DownLoadThread();
		downLoadThread.run();
		return downLoadInfo.id;
	}
	private class DownLoadThread extends Thread{

		@Override
		public void run() {
			super.run();
		}
	}
}
