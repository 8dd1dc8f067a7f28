/*
 * Builds a path-style URL by adding each pair given to put as /name/key, in insertion order and
 * without encoding. For example, base "api" with put("id","5") gives "api/id/5".
 */
package com.stone.http.json;

import java.util.ArrayList;

/**
 * <br>
 * 功能简述:拼接网络请求的过程中参数较多提供此类 <br>
 * 使用方法：首先新建实例时调用带参数的构造函数参数 为基本url地址 然后调用put函数增加地址参数(用/表示分割)<br>
 * <br>
 * 类描述:
 */
public class HttpUrl {
	String BaseUrl = "";
	ArrayList<String> list_name;
	ArrayList<String> list_key;
	public HttpUrl(String baseUrl) {
		this.BaseUrl = baseUrl;
		list_name = new ArrayList<String>();
		list_key = new ArrayList<String>();
	}

	public void put(String name, String key) {
		list_name.add(name);
		list_key.add(key);
	}

	public String getUrl() {
		String url = BaseUrl;
		for (int i = 0; i < list_name.size(); i++) {
			url += "/" + list_name.get(i)  + "/" + list_key.get(i);
		}
		return url;
	}
}
