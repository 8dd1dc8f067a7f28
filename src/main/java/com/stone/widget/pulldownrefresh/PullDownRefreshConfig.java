/*
 * Holds public, mutable settings for the pull-down refresh control, with defaults set inline.
 */
package com.stone.widget.pulldownrefresh;

/**
 * 控件设置
 */
public class PullDownRefreshConfig {
	/**
	 * 刷新箭头距离
	 */
	public int refreshDistance;
	public boolean isCanPullOverHeadViewHeight=true;
	public double moveMultiple=2;
	public int oneMaxMoveDis=20;
	public boolean isLoadingAuto=true;
	public int timeMultiple=3;
}
