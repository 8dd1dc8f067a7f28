/*
 * Robolectric tests of the record editor. They cover adding a record with a tag picked in the
 * chooser, then seeing it saved and shown on the recent tab. They also cover the amount checks,
 * the clear dialog, and editing a record passed in the intent. The last test checks that a draft
 * left by a destroyed screen reopens on a start with no extras. Screens are built from the intents
 * the previous screen started, and results are handed back by hand with receiveResult.
 */
package com.stone.accountbook.create;

import static com.stone.accountbook.AppRun.text;
import static com.stone.accountbook.AppRun.type;
import static com.stone.accountbook.AppRun.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.db.DbItem;

/** Adding a record from the recent tab, editing one, the amount rules, 清空 and the draft. */
@RunWith(RobolectricTestRunner.class)
public class CreateActivityTest {

	/** The recent tab's 添加: returns the create screen's intent (the screen is not opened). */
	static Intent add(MainActivity main) {
		// Clicking 添加 only records the started intent. Callers open it themselves, so add can be
		// called again for another screen.
		main.mainTabbar.todayView.getView().findViewById(R.id.top_title_more_text).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	static void save(Activity activity) {
		// The title bar's right button is the save action on this screen.
		activity.findViewById(R.id.top_title_more_text).performClick();
	}

	@Test
	public void addsARecordWithATypeAndTheRecentTabShowsIt() {
		MainActivity main = AppRun.main();
		Intent request = add(main);
		CreateActivity create = AppRun.open(request);
		assertEquals("添加账单", text(create, R.id.top_title_text));
		type(create, R.id.title_edit, "午饭");
		type(create, R.id.money_edit, "25");
		type(create, R.id.content_edit, "面条");
		create.findViewById(R.id.consumption_type_layout).performClick();
		Activity choose = AppRun.next(create);
		// The chooser's rows sit in the first child of choose_view. The second tag is picked, and
		// its text is kept to check later.
		ViewGroup tags = (ViewGroup) ((ViewGroup) choose.findViewById(R.id.choose_view)).getChildAt(0);
		String tag = ((TextView) tags.getChildAt(1).findViewById(R.id.choose_item_text)).getText().toString();
		tags.getChildAt(1).performClick();
		// The request intent is passed back along with the chooser's result code and data.
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
				shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals(tag, text(create, R.id.consumption_type_text));

		// Bounds for the record's time, which must fall within the save call.
		long before = System.currentTimeMillis();
		save(create);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		ArrayList<DbItem> rows = main.dbHelper.selectAll();
		assertEquals(1, rows.size());
		DbItem row = rows.get(0);
		// With no pictures, both image fields are saved as empty strings.
		assertEquals("午饭|25|面条|" + tag + "||", row.title + "|" + row.money + "|" + row.mark + "|" + row.type + "|"
				+ row.imgUri + "|" + row.img_thumbnail_uri);
		assertTrue(row.time >= before && row.time <= System.currentTimeMillis());
		// the create screen's helper opened the database the main screen made: close() shuts it
		SQLiteDatabase db = create.dbHelper.getReadableDatabase();
		create.dbHelper.close();
		assertFalse(db.isOpen());
		assertEquals(1, create.dbHelper.selectAll().size());

		// The create screen's result is handed to the main screen, then frames lets its reload and
		// drawing run for three seconds.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		frames(main, 3000);
		assertEquals("午饭", main.mainTabbar.todayView.adapter.data.get(0).title);
	}

	@Test
	public void anEmptyOrZeroAmountIsToldAndClearingAsksFirst() {
		MainActivity main = AppRun.main();
		CreateActivity create = AppRun.open(add(main));
		type(create, R.id.title_edit, "午饭");
		save(create);
		// With only a title, the empty amount is refused first.
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		type(create, R.id.money_edit, "0");
		save(create);
		// Zero is refused with a different message from an empty amount.
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
		type(create, R.id.money_edit, "12345678901");
		// Eleven digits are typed and nine kept: the field is expected to cap the length so the
		// amount fits an int.
		assertEquals("no more digits than an int holds", "123456789", text(create, R.id.money_edit));
		assertFalse(create.isFinishing());
		assertEquals(0, main.dbHelper.selectAll().size());

		create.findViewById(R.id.create_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否清空数据?", ((TextView) dialog.findViewById(R.id.center_dialog_message)).getText().toString());
		dialog.findViewById(R.id.center_dialog_cancel_btn).performClick();
		// Idles for a second so any dialog work posted to the main looper runs before the check.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("午饭", text(create, R.id.title_edit));
		create.findViewById(R.id.create_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_confirm_btn).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After confirm, title and amount are empty and the type falls back to 暂无.
		assertEquals("||暂无", text(create, R.id.title_edit) + "|" + text(create, R.id.money_edit) + "|"
				+ text(create, R.id.consumption_type_text));
	}

	@Test
	public void anEditKeepsTheTimeAndReturnsTheRow() {
		MainActivity main = AppRun.main();
		DbItem item = new DbItem();
		// A fixed time of 1000, so the edited row can be checked to keep it.
		item.time = 1000;
		item.title = "早餐";
		item.mark = "";
		item.type = "吃饭";
		item.money = 8;
		item.imgUri = "p1;p2";
		item.img_thumbnail_uri = "t1;t2";
		main.dbHelper.addData(item);
		// the extras the details screen's 编辑 gives
		Intent edit = new Intent(main, CreateActivity.class).putExtra("DATA", item).putExtra("IS_RECREATE", true);
		CreateActivity create = AppRun.open(edit);
		assertEquals("编辑账单|早餐|8|吃饭", text(create, R.id.top_title_text) + "|" + text(create, R.id.title_edit) + "|"
				+ text(create, R.id.money_edit) + "|" + text(create, R.id.consumption_type_text));
		// Three children for the two thumbnails; with the single thumbnail below, the container
		// holds one.
		assertEquals(3, ((ViewGroup) create.findViewById(R.id.cerate_pic_container)).getChildCount());
		type(create, R.id.money_edit, "9");
		save(create);
		assertEquals("更新成功!", ShadowToast.getTextOfLatestToast());
		// The edited row comes back in the result's data extra, with its time and picture fields
		// unchanged.
		DbItem back = (DbItem) shadowOf(create).getResultIntent().getSerializableExtra("data");
		assertEquals("1000|9|p1;p2|t1;t2", back.time + "|" + back.money + "|" + back.imgUri + "|" + back.img_thumbnail_uri);
		ArrayList<DbItem> rows = main.dbHelper.selectAll();
		assertEquals(1, rows.size());
		// Still one row: the edit updates the record rather than inserting a new one.
		assertEquals(9, rows.get(0).money);

		item.img_thumbnail_uri = "t1";
		create = AppRun.open(edit.putExtra("DATA", item));
		assertEquals(1, ((ViewGroup) create.findViewById(R.id.cerate_pic_container)).getChildCount());
		// Without DATA, an edit start is refused with a toast and the screen finishes.
		edit.removeExtra("DATA");
		create = AppRun.open(edit);
		assertEquals("数据错误!", ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());
	}

	@Test
	public void aScreenTheSystemDestroysKeepsADraftThatABareStartResumes() {
		MainActivity main = AppRun.main();
		// Destroyed without pressing back, so its typed fields are expected to stay as a draft.
		ActivityController<CreateActivity> killed = Robolectric.buildActivity(CreateActivity.class, add(main)).setup();
		type(killed.get(), R.id.title_edit, "草稿");
		type(killed.get(), R.id.money_edit, "12");
		killed.pause().stop().destroy();
		ActivityController<CreateActivity> left = Robolectric.buildActivity(CreateActivity.class, add(main)).setup();
		type(left.get(), R.id.title_edit, "丢弃");
		// Back is pressed before destroying, so this screen's text is not expected to become the
		// draft.
		left.get().findViewById(R.id.top_title_back_btn).performClick();
		left.pause().stop().destroy();

		// A start with no extras opens in edit mode with the kept draft's title and amount.
		CreateActivity resumed = AppRun.open(new Intent(main, CreateActivity.class));
		assertEquals("编辑账单|草稿|12", text(resumed, R.id.top_title_text) + "|" + text(resumed, R.id.title_edit) + "|"
				+ text(resumed, R.id.money_edit));
		save(resumed);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		// The saved draft is the first row in the database.
		assertEquals("草稿", main.dbHelper.selectAll().get(0).title);
	}
}
