/*
 * Receives getJson results: getJsonObject gets the raw reply, then onSuccess gets the mapped
 * object or onFail gets an HTTP status or -1.
 */
package com.stone.http.json;

import org.json.JSONObject;

/**
 * <br>
 *          功能简述:网络访问返回Json的返回结果<br>
 * */
public abstract class HttpJsonCallBack<T>{
    public void onStart() {

    }
    public void getJsonObject(JSONObject jsonObject){

    }
    public abstract void onSuccess(T result);
    public abstract void onFail(int responseCode);
}
