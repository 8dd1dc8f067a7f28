/*
 * Login screen. It checks the typed account and password against the account database. On a match
 * it logs the account in through AccountManager, records the login with LoginHelper, opens
 * MainActivity and finishes. The register button starts RegisterAcitivity for a result. When that
 * comes back with RESULT_OK, its ACCOUNT and PASSOWRD extras fill the two fields, so the user can
 * log in straight away.
 */
package com.stone.accountbook.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.register.RegisterAcitivity;
import com.stone.base.BaseActivity;
import com.stone.config.AccountManager;
import com.stone.db.PersonInfo;
import com.stone.tools.Util;

/**登录页面
 * */
public class LogInActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to pick out the registration result.
	 */
	final int REQUEST_CODE_REGISTER = 0;

	EditText editText_account, editText_password;
	Button button_login, button_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		init();
	}

	private void init() {
		editText_account = (EditText) findViewById(R.id.login_edit_account);
		editText_password = (EditText) findViewById(R.id.login_edit_password);
		button_login = (Button) findViewById(R.id.login_login_btn);
		button_login.setOnClickListener(this);
		button_register = (Button) findViewById(R.id.login_register_btn);
		button_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The checks run in order: empty account, empty password, unknown account, wrong password.
		// Each failed check shows its toast and breaks out, leaving the screen as it is.
		switch (v.getId()) {
		case R.id.login_login_btn:
			String account = editText_account.getText().toString();
			String passWord = editText_password.getText().toString();
			if (Util.IsEmpty(account)) {
				showToast("请输入账号!");
				break;
			}
			if (Util.IsEmpty(passWord)) {
				showToast("请输入密码!");
				break;
			}
			PersonInfo info = getAccountDataBaseHelper().getData(account);
			// getData leaves registerTime 0 when the account is not there, as RegisterAcitivity reads it
			if (info.registerTime == 0) {
				showToast("该账号不存在!");
				break;
			}
			if (!passWord.equals(info.passWord)) {
				showToast("密码错误!");
				break;
			}
			// Reached only after all four checks pass. The login is set before MainActivity
			// starts, because BaseActivity.onCreate reads AccountManager's account to choose its
			// table.
			AccountManager.getInstance().login(account, passWord);
			LogInItem item = new LogInItem();
			item.time = System.currentTimeMillis();
			item.accounNum = account;
			item.passWord = passWord;
			item.iconPath = info.iconUrl;
			new LoginHelper(this).add(item);
			startActivity(new Intent(this, MainActivity.class));
			// finish removes the login screen from the back stack, so back from the main screen
			// does not return here.
			finish();
			break;
		case R.id.login_register_btn:
			startActivityForResult(new Intent(this, RegisterAcitivity.class),
					REQUEST_CODE_REGISTER);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
			editText_account.setText(data.getStringExtra("ACCOUNT"));
			editText_password.setText(data.getStringExtra("PASSOWRD"));
		}
	}

}
