/*
 * SQLiteOpenHelper for a table of user profiles: account, password, registration time, nickname
 * and avatar URL. addData inserts rows, refreshData overwrites the other columns of rows whose
 * account matches, and getData reads a profile back into a PersonInfo. The table has no key
 * constraint, so the same account can be inserted more than once.
 */
package com.stone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**储存用户个人信息*/
public class AccountDataBaseHelper extends SQLiteOpenHelper {
    public static final String TBL_NAME = "account_data_base";//数据库表的名字
    public static final int version = 1;//数据库表版本
    /**
     * Set only inside onCreate, so it stays null for a helper whose database file already existed
     * when first opened.
     */
    private SQLiteDatabase database;
    public static final String KEY_ACCOUNT_NUMBER = "account_number";//帐号
    public static final String KEY_ACCOUNT_PASSWORD = "account_password";//密码
    public static final String KEY_ACCOUNT_REGESTER_TIME = "register_time";//注册时间
    public static final String KEY_ACCOUNT_NICK_NAME = "account_nick_name";//昵称
    public static final String KEY_ACCOUNT_ICON_URL = "account_icon_url";//头像URL


    public SQLiteDatabase getDatabase() {
        return database;
    }
    public AccountDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                 int version) {
        // The factory argument is ignored and null is passed, giving the platform's default
        // cursors.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        // register_time's declared type long gives that column numeric affinity under SQLite's
        // typing rules.
        db.execSQL("create table if not exists " + TBL_NAME + "(" + KEY_ACCOUNT_NUMBER + " text," + KEY_ACCOUNT_PASSWORD + " text," + KEY_ACCOUNT_REGESTER_TIME + " long," + KEY_ACCOUNT_NICK_NAME + " text," + KEY_ACCOUNT_ICON_URL + " text)");
    }

    /**
     * Empty, so raising version leaves an existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**增加一条数据
     * @param PersonInfos*/
    public void addData(PersonInfo... PersonInfos){
        SQLiteDatabase database1 = getWritableDatabase();
        for(int i=0;i<PersonInfos.length;i++){
            ContentValues contentValues  = new ContentValues();
            contentValues.put(KEY_ACCOUNT_NUMBER, PersonInfos[i].account);
            contentValues.put(KEY_ACCOUNT_PASSWORD, PersonInfos[i].passWord);
            contentValues.put(KEY_ACCOUNT_REGESTER_TIME,PersonInfos[i].registerTime);
            contentValues.put(KEY_ACCOUNT_NICK_NAME,PersonInfos[i].nickName);
            contentValues.put(KEY_ACCOUNT_ICON_URL,PersonInfos[i].iconUrl);
            // Each item is a separate insert with no transaction around the loop.
            database1.insert(TBL_NAME, null, contentValues);
        }
    }

    /**
     * 根据用户账号刷新数据(账号不变)
     * @param PersonInfos*/
    public void refreshData(PersonInfo... PersonInfos){
        SQLiteDatabase database1 = getWritableDatabase();
        for(int i=0;i<PersonInfos.length;i++){
            ContentValues contentValues  = new ContentValues();
            contentValues.put(KEY_ACCOUNT_NUMBER, PersonInfos[i].account);
            contentValues.put(KEY_ACCOUNT_PASSWORD, PersonInfos[i].passWord);
            contentValues.put(KEY_ACCOUNT_REGESTER_TIME,PersonInfos[i].registerTime);
            contentValues.put(KEY_ACCOUNT_NICK_NAME,PersonInfos[i].nickName);
            contentValues.put(KEY_ACCOUNT_ICON_URL,PersonInfos[i].iconUrl);
            // Matches on account only; an item whose account has no row changes nothing and is not
            // inserted.
            database1.update(TBL_NAME, contentValues, KEY_ACCOUNT_NUMBER+"=?", new String[]{PersonInfos[i].account});
        }
    }

    /**
     * 根据账号获取用户信息
     * @param account 账号
     * @return*/
    public PersonInfo getData(String account){
        PersonInfo personInfo = new PersonInfo();
        SQLiteDatabase db =getReadableDatabase();
        Cursor cursor = db.query(TBL_NAME, new String[] {
                KEY_ACCOUNT_NUMBER,
                KEY_ACCOUNT_PASSWORD,
                KEY_ACCOUNT_REGESTER_TIME,
                KEY_ACCOUNT_NICK_NAME,
                KEY_ACCOUNT_ICON_URL,
        }, KEY_ACCOUNT_NUMBER+"=?", new String[]{account }, null,null,null);
        // Every matching row overwrites the fields, so with duplicates the last row the cursor
        // returns wins.
        while(cursor.moveToNext()){
            personInfo.account = cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT_NUMBER));
            personInfo.passWord = cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT_PASSWORD));
            personInfo.nickName = cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT_NICK_NAME));
            personInfo.registerTime = cursor.getLong(cursor.getColumnIndex(KEY_ACCOUNT_REGESTER_TIME));
            personInfo.iconUrl = cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT_ICON_URL));
        }
        cursor.close();
        // When no row matches, this is a fresh PersonInfo with null strings and registerTime 0.
        return personInfo;
    }

}
