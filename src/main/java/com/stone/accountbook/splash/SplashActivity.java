/*
 * Shows the splash screen, then after 2500 ms sends the user to the guide, the main screen or the
 * login screen. When no one is logged in, onCreate first creates a default account in the account
 * database and login history and logs it in. init then reads the guide flag and posts a delayed
 * message that the handler turns into a call to toNext.
 */
package com.stone.accountbook.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.login.LogInActivity;
import com.stone.accountbook.login.LogInItem;
import com.stone.accountbook.login.LoginHelper;
import com.stone.app.CrashReportHandler;
import com.stone.app.StoneApp;
import com.stone.config.AccountManager;
import com.stone.db.AccountDataBaseHelper;
import com.stone.db.PersonInfo;

public class SplashActivity extends Activity {
	private final int TONEXT = 0;
	/**
	 * 2500 ms delay before leaving the splash screen.
	 */
	private final int time = 2500;
	private SharedPreferences preferences;
	boolean isToLead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashReportHandler.attach(this);
		setContentView(R.layout.splash_layout);
		// create and log in a default account when nobody is logged in
		if (!AccountManager.getInstance().isLogIn()) {
			PersonInfo info = new PersonInfo();
			info.account = "demo_account";
			info.passWord = "PLACEHOLDER_PASSWORD";
			info.registerTime = System.currentTimeMillis();
			AccountDataBaseHelper helper = new AccountDataBaseHelper(this,
					AccountDataBaseHelper.TBL_NAME, null, AccountDataBaseHelper.version);
			helper.addData(info);

			LogInItem item = new LogInItem();
			item.time = System.currentTimeMillis();
			item.accounNum = "demo_account";
			item.passWord = "PLACEHOLDER_PASSWORD";
			item.iconPath = "";
			LoginHelper loginHelper = new LoginHelper(this);
			loginHelper.add(item);
			AccountManager.getInstance().login("demo_account", "PLACEHOLDER_PASSWORD");
		}
		init();
	}

	private void init() {
		// The preferences file is named after the app's version code, so each new version code
		// reads a fresh file where isToLead defaults to true and the guide shows again.
		preferences = StoneApp.getInstance().getSharedPreferences(
				StoneApp.getInstance().GetVersionCode() + "", MODE_PRIVATE);
		isToLead = preferences.getBoolean("isToLead", true);
		handler.sendEmptyMessageDelayed(TONEXT, time);
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case TONEXT:
				toNext();
				break;
			}
		}
	};

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		// Every activity started from here gets the right-to-left slide transition.
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}

	private void toNext() {
		Intent intent = new Intent();
		if (isToLead) {
			intent.setClass(this, LeadActivity.class);
			// Clearing the flag right after choosing the guide means it is shown only once per
			// version code.
			preferences.edit().putBoolean("isToLead", false).commit();
		} else if (AccountManager.getInstance().isLogIn())
			intent.setClass(this, MainActivity.class);
		else
			intent.setClass(this, LogInActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ignore the back key while the splash screen is shown
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		} else
			return super.onKeyDown(keyCode, event);
		// Returning true marks the first back press as handled, so the splash stays until the
		// delayed message fires; repeated key events go to the default handling.
		return true;
	}

}
