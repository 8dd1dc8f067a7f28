package com.stone.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.stone.app.StoneApp;
import com.stone.config.AccountManager;
import com.stone.db.AccountDataBaseHelper;
import com.stone.db.DbHelper;
import com.stone.widget.dialog.AlertDialog;
import com.stone.widget.dialog.ProgressDialog;

/**
 * Base of the app's screens: the logged-in account's records, a toast, a shared alert dialog whose
 * clicks come to AlterDialogonClick, and a progress dialog.
 */
public class BaseActivity extends Activity implements AlertDialog.AlterDialogOnclickListenter {
	public DbHelper dbHelper;
	public AlertDialog alertDialog;
	public ProgressDialog progressDialog;
	private AccountDataBaseHelper accountDataBaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DbHelper takes its table name once, when first loaded: follow the account logged in now
		DbHelper.TBL_NAME = AccountManager.getInstance().getAccount();
		dbHelper = new DbHelper(this);
		alertDialog = new AlertDialog(this, this);
		progressDialog = new ProgressDialog(this);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** alertDialog 的点击回调, 子类覆盖 */
	@Override
	public void AlterDialogonClick(int DialogStatus) {
	}

	public void reportError(String msg) {
		Log.e(getClassName(), msg);
		StoneApp.getInstance().reportErro(msg);
	}

	public String getClassName() {
		return getClass().getSimpleName();
	}

	/** 用户信息库 */
	public AccountDataBaseHelper getAccountDataBaseHelper() {
		if (accountDataBaseHelper == null)
			accountDataBaseHelper = new AccountDataBaseHelper(this, AccountDataBaseHelper.TBL_NAME, null,
					AccountDataBaseHelper.version);
		return accountDataBaseHelper;
	}
}
