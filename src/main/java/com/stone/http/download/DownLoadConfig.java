/*
 * Sets how many download task slots DownLoad builds in its constructor.
 */
package com.stone.http.download;

public class DownLoadConfig {
	public int maxDownLoadSize = 1;/* 最大同时下载数 */
}
