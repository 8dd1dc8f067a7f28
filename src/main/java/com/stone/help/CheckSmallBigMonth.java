/*
 * Sorts a month number 1 to 12 into a 31-day month, a 30-day month or February by scanning fixed
 * tables; any other number matches none of the three checks.
 */
package com.stone.help;

public class CheckSmallBigMonth {
	private final int bigMonths[] = new int[] { 1, 3, 5, 7, 8, 10, 12 }; // 七个大月

	private final int smallMonths[] = new int[] { 4, 6, 9, 11 }; // 四个小月

	// 判断大月
	public boolean isBigMonth(int month) {
		for (int i = 0; i < bigMonths.length; i++) {
			if (month == bigMonths[i]) {
				return true;
			}
		}
		return false;
	}

	// 判断小月
	public boolean isSmallMonth(int month) {
		for (int i = 0; i < smallMonths.length; i++) {
			if (month == smallMonths[i]) {
				return true;
			}
		}
		return false;
	}

	// 判断二月
	public boolean isSecMonth(int month) {
		if (month == 2) {
			return true;
		}
		return false;
	}
}
