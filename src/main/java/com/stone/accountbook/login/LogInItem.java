/*
 * One login: its time, account, password and icon path.
 */
package com.stone.accountbook.login;

/**一次登录记录*/
public class LogInItem {
	public long time;
	public String accounNum;
	public String passWord;
	public String iconPath;
}
