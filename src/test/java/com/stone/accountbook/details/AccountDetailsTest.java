/*
 * Exercises the record-details screen opened from the recent list. The tests cover its fields, the
 * 更多 menu for editing and deleting, the picture gallery, the share list, and opening without a
 * record time. Most tests go through details(), which stores one 09:00 record for today and clicks
 * its row. That also sets main before any result is handed back to it. Pictures are real PNG files
 * of distinct sizes, so checks tell them apart by bitmap width.
 */
package com.stone.accountbook.details;

import static com.stone.accountbook.AppRun.text;
import static com.stone.accountbook.AppRun.frames;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.db.DbItem;
import com.stone.sd.SdPath;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest {

	/**
	 * Set by details() and by the last test. It is read when a finished screen's result is handed
	 * back to the main screen.
	 */
	MainActivity main;

	/** Starts the app, adds a record of today 09:00 with these pictures, and opens its row in the recent list. */
	AccountDetailsActivity details(String imgs, String thumbs) {
		main = AppRun.main();
		DbItem item = new DbItem();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		item.time = c.getTimeInMillis();
		item.title = "午饭";
		item.mark = "和同事";
		item.type = "吃饭";
		item.money = 25;
		item.imgUri = imgs;
		item.img_thumbnail_uri = thumbs;
		main.dbHelper.addData(item);
		// The stored record reaches the recent list only after refreshData and the frames that
		// follow, so row 0 is this record when clicked.
		main.refreshData();
		frames(main, 3000);
		ListView list = main.mainTabbar.todayView.pulldownRefreshView.listView;
		list.performItemClick(list.getChildAt(0), 0, 0);
		return (AccountDetailsActivity) AppRun.next(main);
	}

	/** A picture file of the given size, where the app keeps its pictures. */
	static String picture(String name, int w, int h) throws Exception {
		File dir = new File(SdPath.folder_data_pic);
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// Saves an empty ARGB bitmap of w by h as a full-quality PNG. Only its size matters to the
		// checks.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/**
	 * Assumes the view holds a BitmapDrawable, so a null or other drawable makes this throw.
	 */
	static int width(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/** Taps 更多 and returns the menu it shows. */
	public static ListView menu(Activity details) {
		details.findViewById(R.id.top_title_more_text).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.base_list);
	}

	/**
	 * All events share one event time and y 100. Moves step by (toX - fromX) / 10, and the loop
	 * runs until x equals toX. When fromX equals toX there are no moves, which gives a plain tap.
	 * For example, going from 90 to 10 steps by -8 and moves through 90, 82 … 18.
	 */
	static void tap(View v, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int x = fromX; x != toX; x += (toX - fromX) / 10)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void detailsShowTheRecordAndTheirMenuEditsAndDeletesIt() throws Exception {
		String a = picture("detail_a", 40, 30), b = picture("detail_b", 20, 20), ta = picture("detail_ta", 8, 6);
		AccountDetailsActivity details = details(a + ";" + b, ta + ";" + ta);
		assertEquals("午饭", text(details, R.id.detail_title));
		assertEquals("25￥", text(details, R.id.detail_money));
		assertEquals("吃饭消费", text(details, R.id.detail_type));
		assertTrue(text(details, R.id.detail_time).endsWith("日 09:00:00"));
		assertEquals("和同事", text(details, R.id.detail_tag));
		// The thumbnail ta is 8 wide, so a width of 40 shows that the detail image is the full
		// picture a.
		assertEquals(40, width((ImageView) details.findViewById(R.id.detail_img)));

		ListView menu = menu(details);
		assertEquals(2, menu.getCount());
		assertEquals("编辑", ((TextView) menu.getChildAt(0)).getText());
		assertEquals("删除", ((TextView) menu.getChildAt(1)).getText());
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Activity edit = AppRun.next(details);
		((EditText) edit.findViewById(R.id.money_edit)).setText("30");
		edit.findViewById(R.id.top_title_more_text).performClick();
		// The edit screen's result is handed to details by hand. The new money must then show on
		// screen and be stored in the table.
		shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("30￥", text(details, R.id.detail_money));
		assertEquals(30, details.dbHelper.selectAll().get(0).money);

		menu = menu(details);
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_confirm_btn).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
		assertEquals(0, details.dbHelper.selectAll().size());
		// Deleting must remove every picture file of the record, the thumbnail included.
		assertFalse(new File(a).exists() || new File(b).exists() || new File(ta).exists());
		shadowOf(main).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
		frames(main, 3000);
		// After main gets the result and runs frames, the recent list must be empty and its empty
		// text shown.
		assertEquals(0, main.mainTabbar.todayView.adapter.getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.today_view_empty_text).getVisibility());
	}

	@Test
	public void galleryPagesThroughThePicturesAndATapClosesIt() throws Exception {
		String a = picture("gallery_a", 40, 30), b = picture("gallery_b", 20, 20), c = picture("gallery_c", 10, 10);
		// Each thumbnail here is its own full picture, so the widths 40, 20 and 10 identify the
		// pages.
		AccountDetailsActivity details = details(a + ";" + b + ";" + c, a + ";" + b + ";" + c);
		details.findViewById(R.id.detail_img).performClick();
		Activity gallery = AppRun.next(details);
		ViewGroup pages = (ViewGroup) gallery.findViewById(R.id.account_detail_pic_view);
		assertEquals(3, pages.getChildCount());
		assertEquals(20, width((ImageView) pages.getChildAt(1)));
		// The second page already has its picture, but the third has no drawable until paging
		// reaches it.
		assertNull(((ImageView) pages.getChildAt(2)).getDrawable());

		// A drag from near the right edge to x 10 moves exactly one page. scrollX then equals the
		// width, and the third picture (width 10) is loaded.
		tap(pages, pages.getWidth() - 10, 10);
		frames(gallery, 2000);
		assertEquals(pages.getWidth(), pages.getScrollX());
		assertEquals(10, width((ImageView) pages.getChildAt(2)));
		assertFalse(gallery.isFinishing());

		tap(pages, 100, 100);
		// A tap with no movement closes the gallery once the looper has run for 400 ms.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void aRecordWithoutPicturesShowsNoPictureAndItsEmptyGalleryClosesAtOnce() {
		// Empty picture strings make the detail image fall back to no_pic. The gallery opened from
		// that image finishes straight away.
		AccountDetailsActivity details = details("", "");
		ImageView img = (ImageView) details.findViewById(R.id.detail_img);
		assertEquals(R.drawable.no_pic, shadowOf(img.getDrawable()).getCreatedFromResId());
		img.performClick();
		assertTrue(AppRun.next(details).isFinishing());

		// the share list fills with its five targets
		details.dialogShare.show();
		Dialog share = ShadowDialog.getLatestDialog();
		ListView targets = (ListView) share.findViewById(R.id.dialog_list);
		assertEquals(5, targets.getCount());
		// The first target row is built straight from the adapter, so it can be checked without
		// list layout.
		View first = targets.getAdapter().getView(0, null, targets);
		assertEquals("QQ好友", ((TextView) first.findViewById(R.id.list_dialog_item_title)).getText());
		assertEquals(R.drawable.qq, shadowOf(((ImageView) first.findViewById(R.id.list_dialog_item_img_icon)).getDrawable()).getCreatedFromResId());
		share.dismiss();

		// 删除 then 取消 keeps the record
		ListView menu = menu(details);
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		// 取消 on the confirm dialog leaves the screen open and the one record stored.
		ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_cancel_btn).performClick();
		assertFalse(details.isFinishing());
		assertEquals(1, details.dbHelper.selectAll().size());
	}

	@Test
	public void detailsStartedWithoutATimeReopenTheLastRecordOrCloseWithAToast() {
		main = AppRun.main();
		Intent plain = new Intent(main, AccountDetailsActivity.class);
		// With nothing stored yet, an intent with no data extra finishes the screen at once and
		// shows the 数据错误 toast.
		assertTrue(AppRun.open(plain).isFinishing());
		assertEquals("数据错误", ShadowToast.getTextOfLatestToast());

		AccountDetailsActivity details = details("", "");
		details.findViewById(R.id.top_title_back_btn).performClick();
		// Back plus an explicit destroy ends the first details screen. The same plain intent then
		// shows the stored 午饭 record instead of closing.
		new Instrumentation().callActivityOnDestroy(details);
		AccountDetailsActivity again = AppRun.open(plain);
		assertFalse(again.isFinishing());
		assertEquals("午饭", text(again, R.id.detail_title));
	}
}
