/*
 * Holds per-account settings in a SharedPreferences file named after the current account: a
 * semicolon-joined tag list, a details timestamp, and the fields of one record the user was
 * editing but had not saved. getInstance creates the shared instance once and loads it through
 * createConfig; login calls createConfig again to switch files, and every setter writes through
 * the editor with an immediate commit.
 */
package com.stone.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.stone.app.StoneApp;
import com.stone.db.DbItem;
import com.stone.tools.Util;

import java.util.ArrayList;

/**配置文件*/
public class Config {
    static Config config;
    private String tag;//标签
    private long detailsTime;//详情时间
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private final String key_tag = "tag";
    private final String key_details_time = "details_time";
    // 以下是用户正在修改还未完成的数据
    private final String key_reedit_title = "reedit_title";
    private final String key_reedit_time = "reedit_time";
    private final String key_reedit_money = "reedit_money";
    private final String key_reedit_tag = "reedit_tag";
    private final String key_reedit_type = "reedit_type";
    private final String key_reedit_ori_img = "reedit_ori_img";
    private final String key_reedit_thu_img = "key_reedit_thu";

    /**创建配置文件*/
    public void createConfig(){
        // Reopens preferences under the current account name and reloads tag and detailsTime; the
        // draft fields are read on demand by getDbItem.
        preferences = StoneApp.getInstance().getSharedPreferences(AccountManager.getInstance().getAccount(), Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Falls back to three default tags joined by semicolons when none is stored.
        tag = preferences.getString(key_tag,"吃饭;购物;娱乐");
        // -1 marks that no details time was ever saved.
        detailsTime = preferences.getLong(key_details_time,-1);
    }

    public static Config getInstance(){
        if(config == null){
            config = new Config();
            config.createConfig();
        }
        return config;
    }

    /**获取标签*/
    public String[] getTag(){
        // Splits on semicolons, e.g. "a;b;c" gives three entries; when Util.IsEmpty reports the
        // list empty, null is returned rather than an empty array.
        return Util.IsEmpty(tag)?null:tag.split(";");
    }

    /**增加一个标签*/
    public void addTag(String tag){
        // Appends with a separator, e.g. "a;b" plus "c" gives "a;b;c"; duplicates are not checked.
        this.tag = this.tag + ";" + tag;
        editor.putString(key_tag,this.tag).commit();
    }

    /**删除一个标签*/
    public void deleteTag(String tag){
        String[] strings = this.tag.split(";");
        ArrayList<String> arrayList = new ArrayList<String>();
        for(int i=0;i<strings.length;i++){
            arrayList.add(strings[i]);
        }
        // Only the first equal entry is removed, so "a;b;a" minus "a" becomes "b;a".
        for (int i=0;i<arrayList.size();i++){
            if(arrayList.get(i).equals(tag)){
                arrayList.remove(i);
                break;
            }
        }
        // Rejoins the remaining entries with semicolons in their original order.
        for(int i=0;i<arrayList.size();i++){
            if(i==0){
                this.tag = arrayList.get(i);
            }else{
                this.tag = this.tag + ";" + arrayList.get(i);
            }
        }

        editor.putString(key_tag,this.tag).commit();
    }

    /**删除一个标签
     * @param index*/
    public void deleteTag(int index){
        String[] strings = tag.split(";");
        ArrayList<String> arrayList = new ArrayList<String>();
        for(int i=0;i<strings.length;i++){
            arrayList.add(strings[i]);
        }
        // ArrayList.remove throws IndexOutOfBoundsException when index is outside the split list.
        arrayList.remove(index);
        for(int i=0;i<arrayList.size();i++){
            if(i==0){
                this.tag = arrayList.get(i);
            }else{
                this.tag = this.tag + ";" + arrayList.get(i);
            }
        }

        editor.putString(key_tag,this.tag).commit();
    }

    public long getDetailsTime() {
        return detailsTime;
    }

    /**详情时间*/
    public void setDetailsTime(long detailsTime) {
        this.detailsTime = detailsTime;
        editor.putLong(key_details_time,detailsTime).commit();
    }

    public DbItem getDbItem(){
        DbItem dbItem = new DbItem();
        dbItem.title = preferences.getString(key_reedit_title,"");
        // Defaults of -1 for money and time and empty strings elsewhere match what clearDbitem
        // writes, so a cleared draft reads back as exactly these values.
        dbItem.money = preferences.getInt(key_reedit_money, -1);
        dbItem.mark = preferences.getString(key_reedit_tag,"");
        dbItem.type = preferences.getString(key_reedit_type,"");
        dbItem.img_thumbnail_uri = preferences.getString(key_reedit_thu_img, "");
        dbItem.imgUri = preferences.getString(key_reedit_ori_img, "");
        dbItem.time = preferences.getLong(key_reedit_time, -1);
        return dbItem;
    }

    /**插入一个dbITem*/
    public void setDbItem(DbItem dbItem){
        // Each field is committed separately, so the draft is written in seven disk commits rather
        // than one.
        editor.putString(key_reedit_title,dbItem.title).commit();
        editor.putInt(key_reedit_money, dbItem.money).commit();
        editor.putString(key_reedit_tag, dbItem.mark).commit();
        editor.putString(key_reedit_type, dbItem.type).commit();
        editor.putString(key_reedit_ori_img, dbItem.imgUri).commit();
        editor.putString(key_reedit_thu_img, dbItem.img_thumbnail_uri).commit();
        editor.putLong(key_reedit_time, dbItem.time).commit();
    }

    public void clearDbitem(){
        editor.putString(key_reedit_title,"").commit();
        editor.putInt(key_reedit_money,-1).commit();
        editor.putString(key_reedit_tag,"").commit();
        editor.putString(key_reedit_type, "").commit();
        editor.putString(key_reedit_ori_img, "").commit();
        editor.putString(key_reedit_thu_img, "").commit();
        editor.putLong(key_reedit_time,-1).commit();
    }
}
