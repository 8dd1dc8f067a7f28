/*
 * Installs itself once as the process-wide default uncaught exception handler. For each crash it
 * appends the time and stack trace to the error log file. It then passes the exception to the
 * handler that was set before, so the usual crash handling still follows.
 */
package com.stone.app;

import android.app.Activity;

import com.stone.sd.SdPath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/** 未捕获异常写入 SdPath.ErrorLogPath, 再交给原来的处理器 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashReportHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	public static void attach(Activity activity) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// 已装过则不再装, 免得一次异常写两遍
		if (!(handler instanceof CrashReportHandler))
			Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(handler));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File file = new File(SdPath.ErrorLogPath);
			file.getParentFile().mkdirs();
			// Opened in append mode, so earlier crashes stay in the file.
			PrintWriter writer = new PrintWriter(new FileWriter(file, true));
			writer.println(new Date().toString());
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
