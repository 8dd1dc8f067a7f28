/*
 * Keeps a static reference to the running Application so any code can reach it through
 * getInstance, and reads the version code and name of one fixed package from the package manager.
 */
package com.stone.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * @get Application和Activity都可以获取全局的Appplication
 */
public class StoneApp extends Application {
    public static boolean isDebug = false;

    static StoneApp mainApp;

    public StoneApp(){
        // Set when the framework constructs the Application, so getInstance returns null before
        // that point.
        mainApp = this;
    }

    public static StoneApp getInstance(){
        return mainApp;
    }
    /**获取当前版本号*/
    public int GetVersionCode()
    {
        // Stays 0 if the lookup throws, for example when that package is not installed.
        int currentVersion =0;
        String pName = "com.stone.accountbook";
        try
        {
            PackageInfo pinfo =
                    this.getPackageManager().getPackageInfo(pName,
                            PackageManager.GET_CONFIGURATIONS);
            currentVersion = pinfo.versionCode;
        } catch (Exception e)
        {
            e.toString();
        }

        return currentVersion;
    }

    /**获取当前版本名*/
    public String GetVersion()
    {
        // Stays null when the lookup fails.
        String currentVersion = null;
        String pName = "com.stone.accountbook";
        try
        {
            PackageInfo pinfo =
                    this.getPackageManager().getPackageInfo(pName,
                            PackageManager.GET_CONFIGURATIONS);
            currentVersion = pinfo.versionName;
        } catch (Exception e)
        {
        }

        return currentVersion;
    }

    /**
     * 上报错误
     * @param msg 错误
     */
    public void reportErro(String msg){
    }
}
