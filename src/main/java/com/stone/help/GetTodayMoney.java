/*
 * Adds up the money of the records that the activity's dbHelper.selectSec returns for the span
 * from today's midnight to tomorrow's.
 */
package com.stone.help;

import com.stone.base.BaseActivity;
import com.stone.db.DbItem;

import java.util.ArrayList;

public class GetTodayMoney {
	/** 今日消费总额 */
	public int getTodayMoney(BaseActivity context) {
		StartDayHelp help = new StartDayHelp();
		// 今天 0 点到明天 0 点
		ArrayList<DbItem> items = context.dbHelper.selectSec(help.calculate(0), help.calculate(-1));
		int total = 0;
		for (int i = 0; i < items.size(); i++) {
			total += items.get(i).money;
		}
		return total;
	}
}
