/*
 * Exercises the recent tab. Its empty prompt and add button open the create screen, a long enough
 * pull reloads records newest first, and a row opens that record's details. Stored records appear
 * only after a pull, so list checks follow pull() or touch(). Those helpers feed a vertical finger
 * path to the tab's list and then run frames. Other tests check short pulls, a pull during a
 * refresh, and the row picture size on an xxhdpi screen.
 */
package com.stone.accountbook.near;

import static com.stone.accountbook.AppRun.day;
import static com.stone.accountbook.AppRun.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.create.CreateActivity;
import com.stone.accountbook.details.AccountDetailsActivity;
import com.stone.db.DbItem;
import com.stone.tools.Util;

/** The recent tab: records of the last 15 days, pull-down refresh, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class NearViewTest {

	/**
	 * Every record costs 5 and is of type 吃饭. The same path string serves as both picture and
	 * thumbnail.
	 */
	static DbItem record(long time, String title, String mark, String thumb) {
		DbItem item = new DbItem();
		item.time = time;
		item.title = title;
		item.mark = mark;
		item.type = "吃饭";
		item.money = 5;
		item.imgUri = thumb;
		item.img_thumbnail_uri = thumb;
		return item;
	}

	/** A finger pulls the list down by dy pixels and lets go. */
	static void pull(MainActivity main, int dy) {
		// Goes down at y 10, moves to 20, lifts at 20 + dy, then runs 3000 ms of frames. For
		// example, dy 280 lifts at 300.
		touch(main, 3000, 10, 20, 20 + dy, 20 + dy);
	}

	/** A finger goes down at ys[0], moves through the next ones, lifts at the last; then ms of frames. */
	static void touch(MainActivity main, int ms, int... ys) {
		ListView list = main.mainTabbar.todayView.pulldownRefreshView.listView;
		for (int i = 0; i < ys.length; i++) {
			// The first point is the down, the last is the up, and any points between are moves,
			// all at x 50. With two points there is no move.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			long now = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, ys[i], 0));
		}
		frames(main, ms);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheLast15DaysNewestFirstAndOpensCreateAndDetails() throws Exception {
		MainActivity main = AppRun.main();
		NearView near = main.mainTabbar.todayView;
		TextView empty = (TextView) near.getView().findViewById(R.id.today_view_empty_text);
		assertEquals(View.VISIBLE, empty.getVisibility());
		empty.performClick();
		Intent create = shadowOf(main).getNextStartedActivity();
		assertEquals(CreateActivity.class.getName(), create.getComponent().getClassName());
		assertTrue(create.getBooleanExtra(CreateActivity.TAG_IS_CREATE, false));

		File thumb = new File(main.getCacheDir(), "thumb.jpg");
		try (FileOutputStream out = new FileOutputStream(thumb)) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Only the day(-15) record and today's count. The day(-16) record and tomorrow's are left
		// out, and today's record has an empty title and mark.
		main.dbHelper.addData(record(day(-16) + 1000, "太早", "", ""),
				record(day(-15) + 1000, "早餐", "豆浆", thumb.getPath() + ";x.jpg"),
				record(day(0) + 1000, "", "", ""),
				record(day(1) + 1000, "明天", "", ""));
		pull(main, 280);

		assertEquals(View.GONE, empty.getVisibility());
		ListView list = near.pulldownRefreshView.listView;
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		View today = list.getChildAt(0), old = list.getChildAt(1);
		// An empty title and an empty mark each show 暂无.
		assertEquals("暂无", text(today, R.id.today_item_title));
		assertEquals("暂无", text(today, R.id.today_item_remark));
		assertEquals(Util.convertTime(day(0) + 1000), text(today, R.id.today_item_time));
		assertEquals("早餐", text(old, R.id.today_item_title));
		assertEquals("豆浆", text(old, R.id.today_item_remark));
		// The picture string lists the real file before x.jpg, and the row shows the
		// 120-pixel-wide real file.
		Bitmap shown = ((BitmapDrawable) ((ImageView) old.findViewById(R.id.today_item_img)).getDrawable()).getBitmap();
		assertEquals(120, shown.getWidth());
		TextView time = (TextView) near.pulldownRefreshView.findViewById(R.id.time);
		// The header must show the refresh time stored in the time preferences under the list's
		// id. It must fit on one line within the view's width.
		assertEquals(Util.convertTime(main.getSharedPreferences("time", 0).getLong("" + R.id.base_list, 0)) + "更新过",
				time.getText().toString());
		assertEquals(1, time.getLineCount());
		assertTrue("not clipped", time.getLayout().getLineRight(0) <= time.getWidth());

		near.getView().findViewById(R.id.top_title_more_text).performClick();
		assertEquals(CreateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(old, 1, 1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details intent carries the record's time as its data extra.
		assertEquals(day(-15) + 1000, details.getLongExtra("data", -1));
	}

	@Test
	public void shortPullKeepsTheListAndARefreshDropsGoneRecords() {
		MainActivity main = AppRun.main();
		NearView near = main.mainTabbar.todayView;
		main.dbHelper.addData(record(day(0) + 1000, "午饭", "", ""));
		// A 60-pixel pull springs back to scroll 0 and loads nothing. The record shows only after
		// the longer pulls.
		pull(main, 60);
		assertEquals(0, near.pulldownRefreshView.getScrollY());
		assertEquals(0, near.adapter.getCount());
		pull(main, 280);
		pull(main, 280);
		assertEquals(1, near.adapter.getCount());

		// After the table is emptied, another refresh must clear the list and show the empty text
		// again.
		main.dbHelper.deleteAll(com.stone.db.DbHelper.TBL_NAME);
		pull(main, 280);
		assertEquals(0, near.adapter.getCount());
		assertEquals(View.VISIBLE, near.getView().findViewById(R.id.today_view_empty_text).getVisibility());
	}

	/** A pull while a refresh runs starts no second one; pushing the head back up stops at the top. */
	@Test
	public void aPullDuringARefreshLoadsOnceAndPushingUpStopsAtTheTop() {
		MainActivity main = AppRun.main();
		NearView near = main.mainTabbar.todayView;
		main.dbHelper.addData(record(day(0) + 1000, "午饭", "", ""));
		// Only 500 ms of frames pass before 晚饭 is stored and the next pull arrives. A final count
		// of one therefore shows that this pull loaded nothing.
		touch(main, 500, 10, 20, 300, 300);
		main.dbHelper.addData(record(day(0) + 2000, "晚饭", "", ""));
		pull(main, 280);
		assertEquals(1, near.adapter.getCount());

		// Goes down at 10, drags to 60 and back to 0, then lifts. The head must end at scroll 0,
		// not above it.
		touch(main, 1000, 10, 20, 60, 0, 0);
		assertEquals(0, near.pulldownRefreshView.getScrollY());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void highResolutionRowsGetTheLargerPicture() {
		MainActivity main = AppRun.main();
		main.dbHelper.addData(record(day(0) + 1000, "午饭", "", ""));
		pull(main, 600);
		View image = main.mainTabbar.todayView.pulldownRefreshView.listView.getChildAt(0).findViewById(R.id.today_item_img);
		// On this xxhdpi screen the row image is 100dp in pixels plus 30.
		assertEquals((int) (Util.dip2px(main, 100) + 30), image.getLayoutParams().width);
	}
}
