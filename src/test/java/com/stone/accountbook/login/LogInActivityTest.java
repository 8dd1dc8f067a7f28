/*
 * Covers the log-in screen for a user who is not logged in. One test registers a new account
 * through the register screen for a result. The account and password come back filled in, and
 * logging in opens the main screen and saves the account. The other test stores one account
 * directly and checks the toast for each kind of wrong input. It then checks that a cancelled
 * register result leaves the typed account in place.
 */
package com.stone.accountbook.login;

import static com.stone.accountbook.AppRun.text;
import static com.stone.accountbook.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.register.RegisterAcitivity;
import com.stone.config.AccountManager;
import com.stone.db.AccountDataBaseHelper;
import com.stone.db.PersonInfo;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

	/** The log-in screen as the splash opens it for a user who is not logged in. */
	private static LogInActivity openLogIn() {
		// Each test must start logged out.
		assertFalse(AccountManager.getInstance().isLogIn());
		return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class));
	}

	/** A new account registered from the log-in screen comes back filled in and logs in. */
	@Test
	public void registerThenLogIn() {
		LogInActivity logIn = openLogIn();
		logIn.findViewById(R.id.login_register_btn).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(logIn).getNextStartedActivityForResult();
		// The register screen is built from the exact intent log-in asked a result for, so the
		// result can be returned with that same intent.
		RegisterAcitivity register = AppRun.open(forResult.intent);
		type(register, R.id.register_accnout_edit, "stone");
		type(register, R.id.register_passowrd_edit, "pw1");
		register.findViewById(R.id.top_title_more_text).performClick();
		shadowOf(logIn).receiveResult(forResult.intent, shadowOf(register).getResultCode(),
				shadowOf(register).getResultIntent());
		assertEquals("stone", text(logIn, R.id.login_edit_account));
		assertEquals("pw1", text(logIn, R.id.login_edit_password));

		logIn.findViewById(R.id.login_login_btn).performClick();
		assertTrue(logIn.isFinishing());
		assertTrue(AppRun.next(logIn) instanceof MainActivity);
		assertEquals("stone", AccountManager.getInstance().getAccount());
		assertTrue(AccountManager.getInstance().isLogIn());
		// A successful log-in stores a positive time under the key account + "_time" in
		// login_history.
		assertTrue(logIn.getSharedPreferences("login_history", 0).getLong("stone_time", 0) > 0);
	}

	/** Each wrong input is told and logs nobody in; a register screen left without creating fills nothing. */
	@Test
	public void wrongInputIsTold() {
		LogInActivity logIn = openLogIn();
		// Stores stone with pw1 directly, so the last two cases hit an existing account.
		new AccountDataBaseHelper(logIn, "account_data_base", null, 1).addData(person("stone", "pw1"));
		// Each row holds account, password and expected toast: empty account, empty password,
		// unknown account, then wrong password.
		String[][] cases = { { "", "pw1", "请输入账号!" }, { "stone", "", "请输入密码!" },
				{ "nobody", "pw1", "该账号不存在!" }, { "stone", "pw2", "密码错误!" } };
		for (String[] c : cases) {
			type(logIn, R.id.login_edit_account, c[0]);
			type(logIn, R.id.login_edit_password, c[1]);
			logIn.findViewById(R.id.login_login_btn).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(logIn.isFinishing());
		// None of the cases may start another screen or log anyone in.
		assertNull(shadowOf(logIn).getNextStartedActivity());
		assertFalse(AccountManager.getInstance().isLogIn());

		logIn.findViewById(R.id.login_register_btn).performClick();
		Intent toRegister = shadowOf(logIn).getNextStartedActivityForResult().intent;
		// A cancelled register result with no data must leave stone, the last account typed, in
		// the field.
		shadowOf(logIn).receiveResult(toRegister, Activity.RESULT_CANCELED, null);
		assertEquals("stone", text(logIn, R.id.login_edit_account));
	}

	/**
	 * Builds an account whose register time is the current time.
	 */
	private static PersonInfo person(String account, String passWord) {
		PersonInfo info = new PersonInfo();
		info.account = account;
		info.passWord = passWord;
		info.registerTime = System.currentTimeMillis();
		return info;
	}
}
