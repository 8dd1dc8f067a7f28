/*
 * Robolectric tests of the start-up path. startSplash writes isToLead false to the preferences
 * file "1", so no guide is shown, then creates, starts and shows SplashActivity. One test moves
 * the main looper to just before and then exactly 2.5 s after start, and checks that only then the
 * splash finishes into MainActivity with a default account logged in and its login time recorded.
 * The other logs a user in first and checks that no default account is created.
 */
package com.stone.accountbook.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.os.SystemClock;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.config.AccountManager;
import com.stone.db.AccountDataBaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Activity startSplash() {
		RuntimeEnvironment.getApplication().getSharedPreferences("1", 0).edit()
				.putBoolean("isToLead", false).commit();
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** 2.5 s of splash, the default account made and logged in, then the main screen. */
	@Test
	public void startCreatesDefaultAccountAndOpensMain() {
		long start = SystemClock.uptimeMillis();
		Activity splash = startSplash();
		// the splash has been showing since start (laying it out moved the clock on)
		ShadowLooper.idleMainLooper(start + 2499 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		// At 2499 ms nothing has been started; one more millisecond reaches 2500 ms and the main
		// screen starts.
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		assertTrue(AppRun.next(splash) instanceof MainActivity);

		assertTrue(AccountManager.getInstance().isLogIn());
		assertEquals("demo_account", AccountManager.getInstance().getAccount());
		// The default account is stored with this fixed password.
		assertEquals("PLACEHOLDER_PASSWORD", new AccountDataBaseHelper(splash, "account_data_base", null, 1)
				.getData("demo_account").passWord);
		// The login time is kept in the login_history preferences under the account name followed
		// by "_time".
		assertTrue(splash.getSharedPreferences("login_history", 0).getLong("demo_account_time", 0) > 0);
	}

	/** A user already logged in stays so, and no default account is made. */
	@Test
	public void loggedInUserKeepsAccount() {
		AccountManager.getInstance().login("stone", "pw1");
		Activity main = AppRun.main();
		assertEquals("stone", AccountManager.getInstance().getAccount());
		// A registerTime of 0 means no row was ever written for the default account.
		assertEquals(0, new AccountDataBaseHelper(main, "account_data_base", null, 1).getData("demo_account").registerTime);
	}
}
