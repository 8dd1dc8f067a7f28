/*
 * Holds colour resource ids for one title's text and background.
 */
package com.stone.widget.viewpager;

public class ViewPagerTitleResource {

	public int textColorSelect;
	public int textColor;
	public int textBg;
	public int textBgSelect;
}
