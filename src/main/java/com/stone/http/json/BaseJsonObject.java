package com.stone.http.json;

import org.json.JSONObject;

/**
 * <br>
 * 功能简述:返回JSON的一般格式 <br>
 * public int status;<br>
 *public String info;<br>
 */
public class BaseJsonObject extends JSONObject{
    /**
     * HttpJson sets these through getField, so both must stay public.
     */
    public int status;
    public String info;
}
