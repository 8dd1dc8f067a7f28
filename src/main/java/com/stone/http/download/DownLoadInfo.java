/*
 * One download request; putDownLoad needs the callback and all four strings set, then assigns id.
 */
package com.stone.http.download;

public class DownLoadInfo {
	public int id = -1;
	public int percent;
	public String url;/* 下载路径 */
	public String type;/* 下载文件的后缀名 */
	public String saveName;/* 下载文件保存的名字 */
	public String savePath;/* 下载文件保存的路径 */
	public DownLoadCallBack downLoadCallBack;/* 下载的回调界面 */
}
