/*
 * Per-view image settings; -1 resources mean unset, and the limits bound local decoding.
 */
package com.stone.http.imageloader;

public class DisplayOptions {
	public int maxHeight = 1000;
	public int maxWidth = 1000;
	public int loadingResource = -1;/*加载时过度资源*/
	public int loadfailResource = -1;
	public boolean isForceLoad = false;/*是否是直接去请求，不经历缓存*/
}
