package com.stone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.stone.accountbook.AppRun;
import com.stone.sd.SdPath;

@RunWith(RobolectricTestRunner.class)
public class CrashReportHandlerTest {

	/**
	 * Once the app runs, an uncaught exception is written to the error log, once although
	 * both the splash and the main screen attach the handler, and the handler before still gets it.
	 */
	@Test
	public void uncaughtExceptionIsLogged() throws Exception {
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		try {
			AppRun.main();
			File log = new File(SdPath.ErrorLogPath);
			log.delete();
			log.getParentFile().delete();
			RuntimeException crash = new IllegalStateException("record lost");
			Thread thread = new Thread(() -> {
				throw crash;
			});
			thread.start();
			thread.join();

			String text = new String(Files.readAllBytes(log.toPath()));
			assertEquals(1, text.split("IllegalStateException: record lost", -1).length - 1);
			assertEquals(1, handedOn.size());
			assertSame(crash, handedOn.get(0));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
	}
}
