/*
 * Checks the month tab's chart. The title sums this month's money, and each day with records gets
 * one bar. A tap on a bar opens that day, a day of zero money draws nothing above the axis, and
 * the empty prompt opens the create screen. Records go straight into main's dbHelper with times
 * from at(), which are relative to now's month. openTab switches tabs and idles the main looper
 * before the view is read.
 */
package com.stone.accountbook.month;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.create.CreateActivity;
import com.stone.accountbook.daydetails.DayDetailsActivity;
import com.stone.db.DbItem;
import com.stone.widget.chartbar.ChartBar;
import com.stone.widget.chartbar.ChartDataItem;

@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

	private final Calendar now = Calendar.getInstance();
	/**
	 * Month is 1-based, as the titles show it.
	 */
	private final int month = now.get(Calendar.MONTH) + 1;

	@Test
	public void chartShowsThisMonthAndABarOpensItsDay() {
		MainActivity main = AppRun.main();
		long today = at(0, now.get(Calendar.DAY_OF_MONTH), 0, 0, 1);
		// Two records of today, 30 and 12, one second apart, give the 42 in the title.
		main.dbHelper.addData(item(today, 30), item(today + 1000, 12));
		View view = openTab(main);
		assertEquals(month + "月(42￥)", title(view));
		ChartBar chart = (ChartBar) view.findViewById(R.id.month_view_chartbar);
		View root = main.getWindow().getDecorView();
		// The whole window is drawn once, so the chart has drawn its bars before it is touched.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		// the first bar stands at x 210 on the axis (height - 70)
		long t = SystemClock.uptimeMillis();
		// The touch lands 5 pixels above the axis, inside the first bar.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 210, chart.getHeight() - 75, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 210, chart.getHeight() - 75, 0));
		DayDetailsActivity day = (DayDetailsActivity) AppRun.next(main);
		assertEquals(month + "月" + now.get(Calendar.DAY_OF_MONTH) + "日", title(day.getWindow().getDecorView()));
		ListView list = (ListView) day.findViewById(R.id.base_list);
		// Header and footer views are subtracted, so both of today's records must be real rows.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void onlyThisMonthIsChartedWithOneBarADay() {
		MainActivity main = AppRun.main();
		int last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
		main.dbHelper.addData(item(at(0, 1, 0, 0, 1), 5), item(at(0, 1, 9, 0, 0), 6),
				item(at(0, last, 12, 0, 0), 7), item(at(0, 1, 0, 0, 0) - 1000, 100), item(at(1, 1, 0, 0, 1), 200));
		View view = openTab(main);
		assertEquals(month + "月(18￥)", title(view));
		ChartBar chart = (ChartBar) view.findViewById(R.id.month_view_chartbar);
		// Days without records get no bar, so exactly two bars appear, in day order.
		assertEquals(2, chart.getData().size());
		ChartDataItem first = chart.getData().get(0), second = chart.getData().get(1);
		assertEquals("1号 11", first.name + " " + first.data);
		assertEquals(last + "号 7", second.name + " " + second.data);
	}

	@Test
	public void aDayOfNoAmountIsAStub() {
		MainActivity main = AppRun.main();
		main.dbHelper.addData(item(at(0, 1, 8, 0, 0), 0));
		View chart = openTab(main).findViewById(R.id.month_view_chartbar);
		Bitmap screen = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		// Only the chart is drawn, into a bitmap of its own size.
		chart.draw(new Canvas(screen));
		// the bar at x 210 rises no higher than the axis (height - 70)
		assertEquals(0, screen.getPixel(210, chart.getHeight() / 2));
	}

	@Test
	public void emptyPromptOpensCreateAndTheSavedRecordIsCharted() {
		MainActivity main = AppRun.main();
		View view = openTab(main);
		View empty = view.findViewById(R.id.month_view_empty_text);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.month_view_chartbar).getVisibility());
		empty.performClick();
		IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
		CreateActivity screen = AppRun.open(create.intent);
		((EditText) screen.findViewById(R.id.money_edit)).setText("25");
		screen.findViewById(R.id.top_title_more_text).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result is delivered by hand. Afterwards the empty text must be gone and the saved 25
		// must be the month's total.
		shadowOf(main).receiveResult(create.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(month + "月(25￥)", title(view));
	}

	private static View openTab(MainActivity main) {
		main.findViewById(R.id.tabbar_sec_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.mainTabbar.monthView.getView();
	}

	private static String title(View view) {
		return ((TextView) view.findViewById(R.id.top_title_text)).getText().toString();
	}

	/** a time in the month {@code months} away from this one */
	private long at(int months, int day, int hour, int minute, int second) {
		// clear() resets every field, so only the given fields count. A month of MONTH + months
		// past December rolls into the next year because Calendar is lenient by default.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + months, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	private static DbItem item(long time, int money) {
		DbItem item = new DbItem();
		item.time = time;
		// Titles each record "t" plus its money, for example t30.
		item.title = "t" + money;
		item.money = money;
		return item;
	}
}
