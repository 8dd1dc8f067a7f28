/*
 * Keeps the account name, password and a settings-screen ad flag in the private "account"
 * SharedPreferences file, mirrors them in fields loaded by the constructor, and writes each change
 * back with an immediate commit. Logging in commits the new name first and then has Config reopen
 * its preferences under that account.
 */
package com.stone.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.stone.app.StoneApp;
import com.stone.tools.Util;

/**
 * 账号
 *
 * @category 设置广告类型 :isOpenSettingAda、setOpenSettingAda
 */
public class AccountManager {
    private String account;
    private String passWord;
    private boolean isOpenSettingAda;//是否展示设置广告
    private final String KEY_USER_NAME = "account";
    private final String KEY_USER_PASSWORD = "password";
    private final String KEY_OPEN_SETTING_ADA = "SETTINGADA";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    public AccountManager(){
        // Relies on StoneApp having been constructed, since its getInstance supplies the Context.
        preferences = StoneApp.getInstance().getSharedPreferences("account",Context.MODE_PRIVATE);
        editor = preferences.edit();
        account = preferences.getString(KEY_USER_NAME,"");
        passWord = preferences.getString(KEY_USER_PASSWORD,"");
        isOpenSettingAda = preferences.getBoolean(KEY_OPEN_SETTING_ADA,false);
    }

    private static AccountManager accountManager;
    public static AccountManager getInstance(){
        // accountManager is never assigned in this class, so each call builds a new instance that
        // rereads the stored values.
        return accountManager==null?new AccountManager():accountManager;
    }

    /**登陆
     * @param account
     * @param passWord*/
    public void login(String account,String passWord){
        this.account = account;
        this.passWord = passWord;
        editor.putString(KEY_USER_NAME,account).commit();
        editor.putString(KEY_USER_PASSWORD, passWord).commit();
        // Runs after both commits, because createConfig reads the account name back through a
        // fresh AccountManager.
        Config.getInstance().createConfig();
    }

    /**获取账号*/
    public String getAccount(){
        return this.account;
    }

    /**判断是否登录*/
    public boolean isLogIn(){
        // True only when both stored name and password are non-empty, so logOut, which blanks just
        // the password, is enough to report logged out.
        return !Util.IsEmpty(account)&& !Util.IsEmpty(passWord);
    }

    /**获取密码*/
    public String getPassWord(){
        return this.passWord;
    }

    /**设置密码*/
    public void setPassWord(String passWord){
        this.passWord = passWord;
        editor.putString(KEY_USER_PASSWORD,passWord).commit();
    }

    /**注销*/
    public void logOut(){
        editor.putString(KEY_USER_PASSWORD,"").commit();
        passWord = "";
    }

    /**设置界面是否展示广告*/
    public boolean isOpenSettingAda() {
        return isOpenSettingAda;
    }

    /**设置广告类型
     * @param isOpenSettingAda*/
    public void setOpenSettingAda(boolean isOpenSettingAda) {
        this.isOpenSettingAda = isOpenSettingAda;
        editor.putBoolean(KEY_OPEN_SETTING_ADA, isOpenSettingAda).commit();
    }
}
