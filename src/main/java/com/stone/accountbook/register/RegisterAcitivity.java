/*
 * A registration screen that checks the account and password fields, refuses an account the
 * database already holds, stores a new PersonInfo and hands the credentials back to the caller as
 * the activity result. onCreate builds the views first and then shows a notice dialog. All of the
 * real work runs in onClick for the top-bar buttons, synchronously on the UI thread, between
 * showing and dismissing progressDialog.
 */
package com.stone.accountbook.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.base.BaseActivity;
import com.stone.db.AccountDataBaseHelper;
import com.stone.db.PersonInfo;
import com.stone.tools.Util;
import com.stone.widget.dialog.AlertDialog;

/**注册页面
 * */
public class RegisterAcitivity extends BaseActivity implements View.OnClickListener {
	TextView textView_title, textView_more;
	Button button_back;

	EditText editText_account, editText_passowrd;

	AccountDataBaseHelper helper;

	final int WHAT_REGISTER_SUCCESS = 0;
	final int WHAT_REGISTER_FAIL = 1;
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WHAT_REGISTER_FAIL:

				break;
			case WHAT_REGISTER_SUCCESS:

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		init();
		notifa();
	}

	private void init() {
		textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText("创建新用户");

		button_back = (Button) findViewById(R.id.top_title_back_btn);
		button_back.setOnClickListener(this);

		textView_more = (TextView) findViewById(R.id.top_title_more_text);
		textView_more.setText("创建");
		textView_more.setOnClickListener(this);

		editText_account = (EditText) findViewById(R.id.register_accnout_edit);
		editText_passowrd = (EditText) findViewById(R.id.register_passowrd_edit);
		// The helper comes from BaseActivity. onClick uses it both for the duplicate check and for
		// the insert.
		helper = getAccountDataBaseHelper();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back_btn:
			finish();
			break;
		case R.id.top_title_more_text:
			String account = editText_account.getText().toString();
			String passWord = editText_passowrd.getText().toString();
			if (Util.IsEmpty(account)) {
				showToast("请输入账号!");
				break;
			}
			if (Util.IsEmpty(passWord)) {
				showToast("请输入密码!");
				break;
			}
			// Every path after this line that leaves the case must dismiss the dialog, or it stays
			// on screen.
			progressDialog.show();
			PersonInfo pi = helper.getData(account);
			// An account counts as already registered when its stored record has a nonzero
			// registerTime.
			if (pi.registerTime != 0) {
				showToast("该账号已经被注册过了!");
				progressDialog.dismiss();
				break;
			}
			PersonInfo info = new PersonInfo();
			info.account = account;
			info.passWord = passWord;
			// A nonzero timestamp is stored here, so the check above rejects this same account on
			// any later attempt.
			info.registerTime = System.currentTimeMillis();
			helper.addData(info);
			progressDialog.dismiss();
			// The caller must read these extras with exactly these key strings, spelled as they
			// are here, to prefill its own fields.
			Intent intent = new Intent();
			intent.putExtra("ACCOUNT", account);
			intent.putExtra("PASSOWRD", passWord);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Shows a single-button notice about the account and password format. The listener does
	 * nothing with the click, so the dialog only informs. The input checks in onClick test only
	 * for empty fields.
	 */
	private void notifa() {
		AlertDialog dialog = new AlertDialog(this,
				new AlertDialog.AlterDialogOnclickListenter() {

					@Override
					public void AlterDialogonClick(int index) {
					}
				});
		dialog.setTitle("温馨提示");
		dialog.setMessage("账号只能由字母组成,密码无限制");
		dialog.setBtnTextLeft("确定");
		dialog.setBtnOnly();
		dialog.show();
	}

}
