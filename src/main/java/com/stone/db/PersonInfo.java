/*
 * Plain holder for one user profile row read or written by AccountDataBaseHelper.
 */
package com.stone.db;

public class PersonInfo {
    public String account;
    public String passWord;
    public String nickName;
    public String iconUrl;
    public long registerTime;
}
