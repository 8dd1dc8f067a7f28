/*
 * Gives midnight of a day counted back from today: calculate(1) is yesterday's 00:00 and
 * calculate(-1) is tomorrow's.
 */
package com.stone.help;

import java.util.Calendar;

public class StartDayHelp {
	/** days 天前那一天 00:00:00 的毫秒数 */
	public long calculate(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTimeInMillis();
	}
}
