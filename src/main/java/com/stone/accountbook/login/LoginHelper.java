package com.stone.accountbook.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录记录: the last login of each account, kept in the preferences "login_history".
 */
public class LoginHelper {
	SharedPreferences preferences;

	public LoginHelper(Context context) {
		preferences = context.getSharedPreferences("login_history", Context.MODE_PRIVATE);
	}

	/**记录一次登录*/
	public void add(LogInItem item) {
		preferences.edit()
				.putLong(item.accounNum + "_time", item.time)
				.putString(item.accounNum + "_password", item.passWord)
				.putString(item.accounNum + "_icon", item.iconPath)
				.commit();
	}
}
