/*
 * Year and 1-based month of the moment the object was made.
 */
package com.stone.tools;

import java.util.Calendar;

/** 当前日期 */
public class StoneDate {
	private Calendar calendar = Calendar.getInstance();

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	/** 1-12 */
	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}
}
