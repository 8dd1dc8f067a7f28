/*
 * SQLiteOpenHelper for the current account's ledger records, using the account name as both the
 * database file name and the table name. Each DbItem maps to one row, and its time value doubles
 * as the row key: delete, update and selectItem all match on it. Reads build DbItem objects column
 * by column; select returns a time range in reverse cursor order, selectSec the same range in
 * cursor order, selectAll every row. Deleting a record also removes its image and thumbnail files
 * from storage.
 */
package com.stone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.stone.config.AccountManager;
import com.stone.tools.Util;

import java.io.File;
import java.util.ArrayList;

/**记录明细表*/
public class DbHelper extends SQLiteOpenHelper {
    public static final String TIME_KEY = "time";//记录时间
    public static final String TITLE_KEY = "title";//标题
    public static final String REMARK_KEY = "remark";//备注
    public static final String IMG_URI_KEY = "imgUri";//图片 URI
    public static final String IMG_THUMBNAIL_KEY = "img_thumbnail";//图片缩略图 URI
    public static final String TYPE_KEY = "type";//标签类型(购物、就餐...)
    public static final String MONEY_KEY = "money";//金额
    /**
     * Evaluated once when the class is first loaded, so an account change afterwards does not
     * rename the table unless this field is reassigned.
     */
    public static String TBL_NAME = AccountManager.getInstance().getAccount();
    public static int version = 1;
    /**
     * Captured only in onCreate, so it is null when the database file already existed; close
     * checks for that.
     */
    private SQLiteDatabase database;
    public DbHelper(Context context) {
        super(context, TBL_NAME , null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        // time is declared long, which SQLite gives numeric affinity, so the text arguments built
        // from time values below are converted to numbers before comparison.
        db.execSQL("create table if not exists " + TBL_NAME + "(" + TIME_KEY + " long ," + TITLE_KEY + " text," + REMARK_KEY + " text," + IMG_URI_KEY + " text," + TYPE_KEY + " text," + MONEY_KEY + " int," + IMG_THUMBNAIL_KEY + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**增加一条数据
     * @param DbItems*/
    public void addData(DbItem... DbItems){
        // Opens or creates the database, which runs onCreate on first use.
        SQLiteDatabase database = getWritableDatabase();
        for(int i=0;i<DbItems.length;i++){
            ContentValues contentValues  = new ContentValues();
            contentValues.put(TIME_KEY, DbItems[i].time);
            contentValues.put(TITLE_KEY, DbItems[i].title);
            contentValues.put(REMARK_KEY,DbItems[i].mark);
            contentValues.put(IMG_URI_KEY,DbItems[i].imgUri);
            contentValues.put(TYPE_KEY,DbItems[i].type);
            contentValues.put(MONEY_KEY,DbItems[i].money);
            contentValues.put(IMG_THUMBNAIL_KEY,DbItems[i].img_thumbnail_uri);
            // Items with equal time are all inserted, and later time-keyed updates and deletes
            // then hit every one of them.
            database.insert(TBL_NAME, null, contentValues);
        }
    }

    @Override
    public void close() {
        // Closes the handle kept from onCreate before the helper closes its own.
        if(database != null) database.close();
        super.close();
    }

    /**删除一条数据
     * @param tblName
     * @param dbItem*/
    public void delete(String tblName,DbItem dbItem){
        String args[] = {dbItem.time+""};
        // Removes every row in tblName whose time equals the item's time; the file cleanup below
        // runs whether or not a row matched.
        getWritableDatabase().delete(tblName, TIME_KEY+"=?",args);
        if(!Util.IsEmpty(dbItem.imgUri)){
            // Paths are semicolon-separated, e.g. "/a.jpg;/b.jpg" gives two files; thumbnails are
            // split the same way and each existing file is deleted.
            String[] uris_original = dbItem.imgUri.split(";");
            String[] uris_thumb = dbItem.img_thumbnail_uri.split(";");
            for(int i=0;i<uris_original.length;i++){
                File file = new File(uris_original[i]);
                if(file.exists())file.delete();
            }
            for(int i=0;i<uris_thumb.length;i++){
                File file = new File(uris_thumb[i]);
                if(file.exists())file.delete();
            }
        }
    }

    /**删除表格全部数据
     * @param name*/
    public void deleteAll(String name){
        SQLiteDatabase database = getWritableDatabase();
        // A null where clause deletes every row of the named table but keeps the table.
        database.delete(name, null, null);
    }

    /**更新一条数据
     * @param dbItem*/
    public void update(DbItem dbItem){
        // time is left out of the values since it is the match key, so an update never changes it.
        ContentValues cv = new ContentValues();
        cv.put(TITLE_KEY,dbItem.title);
        cv.put(REMARK_KEY,dbItem.mark);
        cv.put(IMG_URI_KEY,dbItem.imgUri);
        cv.put(TYPE_KEY,dbItem.type);
        cv.put(MONEY_KEY,dbItem.money);
        cv.put(IMG_THUMBNAIL_KEY,dbItem.img_thumbnail_uri);
        SQLiteDatabase database1 = getWritableDatabase();
        // Every row sharing this time is updated.
        database1.update(TBL_NAME, cv, TIME_KEY+"=?", new String[]{dbItem.time+""});
    }

    /**根据时间段查询该时间段的所有数据(倒序)
     * @param time0 开始时间
     * @param time1 结束时间
     * @return*/
    public ArrayList<DbItem> select(long time0,long time1){
        ArrayList<DbItem> arrayList = new ArrayList<DbItem>();
        SQLiteDatabase db =getReadableDatabase();
        String args[] = {time0+"",time1+""};
        Cursor cursor = db.query(TBL_NAME, new String[] {
                TIME_KEY,TITLE_KEY,REMARK_KEY,IMG_URI_KEY,TYPE_KEY,MONEY_KEY,IMG_THUMBNAIL_KEY
        }, TIME_KEY+">? and "+TIME_KEY+"<?", args, null,null,null);
        while(cursor.moveToNext()){
            DbItem dbItem = new DbItem();
            dbItem.time = cursor.getLong(cursor.getColumnIndex(TIME_KEY));
            dbItem.title = cursor.getString(cursor.getColumnIndex(TITLE_KEY));
            dbItem.mark = cursor.getString(cursor.getColumnIndex(REMARK_KEY));
            dbItem.imgUri = cursor.getString(cursor.getColumnIndex(IMG_URI_KEY));
            dbItem.type = cursor.getString(cursor.getColumnIndex(TYPE_KEY));
            dbItem.money = cursor.getInt(cursor.getColumnIndex(MONEY_KEY));
            dbItem.img_thumbnail_uri = cursor.getString(cursor.getColumnIndex(IMG_THUMBNAIL_KEY));
            arrayList.add(dbItem);
        }
        cursor.close();
        ArrayList<DbItem> arrayList_desc = new ArrayList<DbItem>();
        // Copies back to front, e.g. cursor order A, B, C becomes C, B, A; no ORDER BY is given,
        // so the base order is whatever SQLite returns.
        for (int i=0;i<arrayList.size();i++){
            arrayList_desc.add(arrayList.get(arrayList.size()-1-i));
        }
        return arrayList_desc;
    }

    /**根据时间段查询该时间段的所有数据
     * @param time0 开始时间
     * @param time1 结束时间
     * @return*/
    public ArrayList<DbItem> selectSec(long time0,long time1){
        ArrayList<DbItem> arrayList = new ArrayList<DbItem>();
        SQLiteDatabase db =getReadableDatabase();
        String args[] = {time0+"",time1+""};
        // Same exclusive range as select, returned in cursor order without reversal.
        Cursor cursor = db.query(TBL_NAME, new String[] {
                TIME_KEY,TITLE_KEY,REMARK_KEY,IMG_URI_KEY,TYPE_KEY,MONEY_KEY,IMG_THUMBNAIL_KEY
        }, TIME_KEY+">? and "+TIME_KEY+"<?", args, null,null,null);
        while(cursor.moveToNext()){
            DbItem dbItem = new DbItem();
            dbItem.time = cursor.getLong(cursor.getColumnIndex(TIME_KEY));
            dbItem.title = cursor.getString(cursor.getColumnIndex(TITLE_KEY));
            dbItem.mark = cursor.getString(cursor.getColumnIndex(REMARK_KEY));
            dbItem.imgUri = cursor.getString(cursor.getColumnIndex(IMG_URI_KEY));
            dbItem.type = cursor.getString(cursor.getColumnIndex(TYPE_KEY));
            dbItem.money = cursor.getInt(cursor.getColumnIndex(MONEY_KEY));
            dbItem.img_thumbnail_uri = cursor.getString(cursor.getColumnIndex(IMG_THUMBNAIL_KEY));
            arrayList.add(dbItem);
        }
        cursor.close();
        return arrayList;
    }

    /**查询所有数据*/
    public ArrayList<DbItem> selectAll(){
        ArrayList<DbItem> arrayList = new ArrayList<DbItem>();
        SQLiteDatabase db =getReadableDatabase();
        // Null selection and arguments return every row, in cursor order.
        Cursor cursor = db.query(TBL_NAME, new String[] {
                TIME_KEY,TITLE_KEY,REMARK_KEY,IMG_URI_KEY,TYPE_KEY,MONEY_KEY,IMG_THUMBNAIL_KEY
        }, null, null, null,null,null);
        while(cursor.moveToNext()){
            DbItem dbItem = new DbItem();
            dbItem.time = cursor.getLong(cursor.getColumnIndex(TIME_KEY));
            dbItem.title = cursor.getString(cursor.getColumnIndex(TITLE_KEY));
            dbItem.mark = cursor.getString(cursor.getColumnIndex(REMARK_KEY));
            dbItem.imgUri = cursor.getString(cursor.getColumnIndex(IMG_URI_KEY));
            dbItem.type = cursor.getString(cursor.getColumnIndex(TYPE_KEY));
            dbItem.money = cursor.getInt(cursor.getColumnIndex(MONEY_KEY));
            dbItem.img_thumbnail_uri = cursor.getString(cursor.getColumnIndex(IMG_THUMBNAIL_KEY));
            arrayList.add(dbItem);
        }
        cursor.close();
        return arrayList;
    }

    /**查询单个dbitem数据
     * @param time  每一个item的唯一ID
     * @return*/
    public DbItem selectItem(long time){
        DbItem dbItem = new DbItem();
        SQLiteDatabase db =getReadableDatabase();
        String[] args = {""+time};
        Cursor cursor = db.query(TBL_NAME, new String[] {
                TIME_KEY,TITLE_KEY,REMARK_KEY,IMG_URI_KEY,TYPE_KEY,MONEY_KEY,IMG_THUMBNAIL_KEY
        }, TIME_KEY+"=?", args, null,null,null);
        // Only the first match is read; move(0) leaves the cursor where it is.
        if(cursor.moveToFirst()){
            cursor.move(0);
            dbItem.time = cursor.getLong(cursor.getColumnIndex(TIME_KEY));
            dbItem.title = cursor.getString(cursor.getColumnIndex(TITLE_KEY));
            dbItem.mark = cursor.getString(cursor.getColumnIndex(REMARK_KEY));
            dbItem.imgUri = cursor.getString(cursor.getColumnIndex(IMG_URI_KEY));
            dbItem.type = cursor.getString(cursor.getColumnIndex(TYPE_KEY));
            dbItem.money = cursor.getInt(cursor.getColumnIndex(MONEY_KEY));
            dbItem.img_thumbnail_uri = cursor.getString(cursor.getColumnIndex(IMG_THUMBNAIL_KEY));
        }
        cursor.close();
        // With no match this is a new DbItem with time and money 0 and null strings.
        return dbItem;
    }


}
