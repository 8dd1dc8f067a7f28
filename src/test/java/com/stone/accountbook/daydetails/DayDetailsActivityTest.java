/*
 * Drives the day-details screen under Robolectric. Records are seeded around today, and the month
 * tab's first chart bar is clicked to open that day. The list is then read back by row title.
 * Deleting the top row through the details menu and confirm dialog, then handing that result to
 * the day screen, must leave one row and make the day screen report RESULT_OK.
 */
package com.stone.accountbook.daydetails;

import static com.stone.accountbook.AppRun.frames;
import static com.stone.accountbook.details.AccountDetailsTest.menu;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.db.DbItem;
import com.stone.widget.pulldownrefresh.PulldownRefreshView;

@RunWith(RobolectricTestRunner.class)
public class DayDetailsActivityTest {

	/**
	 * Clones the calendar so the caller's day stays unchanged, shifts it by addDays, and pins the
	 * clock to h:m:s with zero millis. For example, addDays -1 with 23:59:59 gives yesterday's
	 * last second. Every record costs 10.
	 */
	static DbItem record(Calendar day, int addDays, int h, int m, int s, String title) {
		Calendar c = (Calendar) day.clone();
		c.add(Calendar.DAY_OF_MONTH, addDays);
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, s);
		c.set(Calendar.MILLISECOND, 0);
		DbItem item = new DbItem();
		item.time = c.getTimeInMillis();
		item.title = title;
		item.money = 10;
		return item;
	}

	/**
	 * Joins each row's title with a trailing ';'. The loop stops one short of getChildCount, so
	 * the last child is never read.
	 */
	static String titles(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount() - 1; i++)
			s.append(((TextView) list.getChildAt(i).findViewById(R.id.today_item_title)).getText()).append(';');
		return s.toString();
	}

	@Test
	public void theMonthChartOpensTheDaysRecordsAndTheListReloadsAfterADelete() {
		MainActivity main = AppRun.main();
		Calendar today = Calendar.getInstance();
		main.dbHelper.addData(record(today, 0, 8, 0, 0, "早饭"), record(today, 0, 12, 0, 0, "午饭"),
				record(today, -1, 23, 59, 59, "昨天"), record(today, 1, 0, 0, 1, "明天")); // the day's edges stay out
		main.findViewById(R.id.tabbar_sec_layout).performClick();
		ShadowLooper.idleMainLooper();
		main.mainTabbar.monthView.click(0); // where a tap on today's bar lands
		Activity day = AppRun.next(main);
		assertEquals((today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日",
				((TextView) day.findViewById(R.id.top_title_text)).getText());
		ListView list = ((PulldownRefreshView) day.findViewById(R.id.day_details_list)).listView;
		// 午饭 at 12:00 comes before 早饭 at 08:00, so rows run newest first. The yesterday and
		// tomorrow records on either side of the day do not show.
		assertEquals("午饭;早饭;", titles(list));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity details = AppRun.next(day);
		assertEquals("午饭", ((TextView) details.findViewById(R.id.detail_title)).getText());
		ListView menu = menu(details);
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_confirm_btn).performClick();
		// The details screen's result is handed to the day screen by hand, and frames then run
		// before the list is read again.
		shadowOf(day).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
		frames(day, 3000);
		assertEquals("早饭;", titles(list));
		assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
	}
}
