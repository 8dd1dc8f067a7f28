package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer: the latest version, its log and its file's url.
 */
public class UpdateResponse {

	public String version;
	public String updateLog;
	String url;
}
