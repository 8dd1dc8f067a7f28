/*
 * Robolectric tests drive the register screen the way a user reaches it from log-in. openRegister
 * presses the log-in screen's register button and takes the activity started next. create types an
 * account and a password into the two fields, then presses the title bar's right-hand text. One
 * test covers the opening notice dialog and a registration that finishes with RESULT_OK, the
 * extras and a stored row; the other covers the toasts for bad input, the unchanged store and a
 * cancelled exit by back.
 */
package com.stone.accountbook.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.R;
import com.stone.accountbook.login.LogInActivity;
import com.stone.db.AccountDataBaseHelper;
import com.stone.db.PersonInfo;

@RunWith(RobolectricTestRunner.class)
public class RegisterAcitivityTest {

	/** The register screen as the log-in screen's register button opens it. */
	private static RegisterAcitivity openRegister() {
		// Log-in is started with an intent built on the test application's context, as a launcher
		// start would be.
		LogInActivity logIn = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class));
		logIn.findViewById(R.id.login_register_btn).performClick();
		// The cast throws ClassCastException if the register button starts any other screen, which
		// fails the test.
		return (RegisterAcitivity) AppRun.next(logIn);
	}

	private static void create(RegisterAcitivity register, String account, String passWord) {
		((EditText) register.findViewById(R.id.register_accnout_edit)).setText(account);
		((EditText) register.findViewById(R.id.register_passowrd_edit)).setText(passWord);
		// The title bar's right-hand text is the submit control on this screen, so pressing it
		// sends both fields.
		register.findViewById(R.id.top_title_more_text).performClick();
	}

	/** The notice, then a new account stored and handed back. */
	@Test
	public void registerStoresThePerson() {
		RegisterAcitivity register = openRegister();
		// The notice is shown as soon as the screen opens, so it is the newest dialog before
		// anything is typed.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("账号只能由字母组成,密码无限制",
				((TextView) notice.findViewById(R.id.center_dialog_message)).getText().toString());
		notice.findViewById(R.id.center_dialog_cancel_btn).performClick();
		assertFalse(notice.isShowing());

		create(register, "stone", "pw1");
		assertTrue(register.isFinishing());
		// A successful registration finishes the screen with RESULT_OK and hands the account and
		// password back as intent extras.
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		Intent result = shadowOf(register).getResultIntent();
		assertEquals("stone", result.getStringExtra("ACCOUNT"));
		assertEquals("pw1", result.getStringExtra("PASSOWRD"));
		// A second helper on the same database name and version reads back what the screen wrote.
		PersonInfo stored = new AccountDataBaseHelper(register, "account_data_base", null, 1).getData("stone");
		assertEquals("pw1", stored.passWord);
		// A positive registerTime proves a row was written; an unknown account reads back with 0,
		// which the second test relies on.
		assertTrue(stored.registerTime > 0);
	}

	/** Empty fields and a taken account are told and store nothing; back leaves with no result. */
	@Test
	public void wrongInputIsTold() {
		RegisterAcitivity first = openRegister();
		// "stone" is registered first through a separate screen, so the third case below meets an
		// account that already exists.
		create(first, "stone", "pw1");
		RegisterAcitivity register = openRegister();
		// Each row holds the account, the password and the expected toast, in the order empty
		// account, empty password, taken account.
		String[][] cases = { { "", "pw", "请输入账号!" }, { "tom", "", "请输入密码!" },
				{ "stone", "pw2", "该账号已经被注册过了!" } };
		for (String[] c : cases) {
			create(register, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(register.isFinishing());
		// The progress dialog must be closed again after every refused attempt.
		assertFalse(register.progressDialog.isShowing());
		AccountDataBaseHelper helper = new AccountDataBaseHelper(register, "account_data_base", null, 1);
		assertEquals("pw1", helper.getData("stone").passWord);
		// getData on an account with no row returns an object with registerTime 0 rather than
		// null, so "tom" was never stored.
		assertEquals(0, helper.getData("tom").registerTime);

		register.findViewById(R.id.top_title_back_btn).performClick();
		assertTrue(register.isFinishing());
		// Leaving by back finishes with RESULT_CANCELED, so the log-in screen gets no account.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(register).getResultCode());
	}
}
