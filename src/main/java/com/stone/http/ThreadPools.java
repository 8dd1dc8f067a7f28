/*
 * One shared pool of four daemon threads. execute queues the task, and at most four tasks run at
 * once.
 */
package com.stone.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 共用线程池 */
public class ThreadPools {
	/**
	 * Created when the class loads and shared by every caller.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			// 后台线程不拦住应用退出
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
