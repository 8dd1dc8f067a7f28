/*
 * Robolectric tests of the settings tab, the fourth tab of the main screen. openTab clicks that
 * tab, runs the main looper until idle and returns the settings view's root. row finds a list row
 * by its label, and item builds a record with only time and money set. Records are put straight
 * into main.dbHelper; the tests then check today's total, the nickname round trip through
 * SettingChangeTextActivity fed back with receiveResult, the two-step clear-all dialog, and the
 * screens the list rows start.
 */
package com.stone.accountbook.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.setting.tag.TagEditActivity;
import com.stone.config.AccountManager;
import com.stone.db.DbItem;

@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {

	@Test
	public void settingsShowTodaysTotalAndRenameTheAccount() {
		MainActivity main = AppRun.main();
		// Records at day(0)+1s and day(0)+2s count toward today; the third, at day(0)−1s, does
		// not, so the total reads 30 + 12 = 42, not 142.
		long today = AppRun.day(0) + 1000;
		main.dbHelper.addData(item(today, 30), item(today + 1000, 12), item(today - 2000, 100));
		View view = openTab(main);
		assertEquals("42", text(view, R.id.setting_today_money));
		// A new account has no nickname, so this prompt text is shown in its place.
		assertEquals("还没有昵称了(点击设置)", text(view, R.id.setting_nickname));

		view.findViewById(R.id.setting_icon).performClick();
		// With no picture set, a tap on the icon only shows a hint toast; setting one takes a long
		// press.
		assertEquals("还未设置头像了,长按图片设置头像", ShadowToast.getTextOfLatestToast());

		view.findViewById(R.id.setting_nickname).performClick();
		// The nickname row starts the edit screen for a result; the test opens that screen itself
		// from the recorded intent.
		IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		SettingChangeTextActivity screen = AppRun.open(edit.intent);
		((EditText) screen.findViewById(R.id.setting_change_text_edit)).setText("小石");
		screen.findViewById(R.id.top_title_more_text).performClick();
		assertTrue(screen.isFinishing());
		// Robolectric does not deliver results on its own, so the edit screen's code and intent
		// are passed to main by hand, which updates both the label and the account row.
		shadowOf(main).receiveResult(edit.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("小石", text(view, R.id.setting_nickname));
		assertEquals("小石", main.getAccountDataBaseHelper().getData(AccountManager.getInstance().getAccount()).nickName);
	}

	@Test
	public void nicknameScreenRefusesEmptyTextAndBackKeepsTheName() {
		MainActivity main = AppRun.main();
		View view = openTab(main);
		view.findViewById(R.id.setting_nickname).performClick();
		IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		SettingChangeTextActivity screen = AppRun.open(edit.intent);
		screen.findViewById(R.id.top_title_more_text).performClick();
		// Saving with empty text is refused with a toast, and the screen stays open.
		assertEquals("还没有输入任何文字了!", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.top_title_back_btn).performClick();
		assertTrue(screen.isFinishing());
		// Back returns a result that leaves the label on its prompt and the stored nickName null.
		shadowOf(main).receiveResult(edit.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("还没有昵称了(点击设置)", text(view, R.id.setting_nickname));
		assertNull(main.getAccountDataBaseHelper().getData(AccountManager.getInstance().getAccount()).nickName);

		// Started with a bare intent carrying no extras, the edit screen toasts and finishes at
		// once.
		Activity untyped = AppRun.open(new Intent(main, SettingChangeTextActivity.class));
		assertEquals("位置类型", ShadowToast.getTextOfLatestToast());
		assertTrue(untyped.isFinishing());
	}

	@Test
	public void clearAllRecordsAsksFirst() {
		MainActivity main = AppRun.main();
		// Time 1000 ms after the epoch lies long before today, so only the 8 counts toward today's
		// total.
		main.dbHelper.addData(item(AppRun.day(0) + 1000, 8), item(1000, 9));
		View view = openTab(main);
		assertEquals("8", text(view, R.id.setting_today_money));
		row(view, "清除所有账单记录").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancelling the confirm dialog deletes nothing; both records remain.
		dialog.findViewById(R.id.center_dialog_cancel_btn).performClick();
		assertEquals(2, main.dbHelper.selectAll().size());
		row(view, "清除所有账单记录").performClick();
		// Confirming deletes every record, shows a toast and resets today's total to "0" on the
		// already open view.
		ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_confirm_btn).performClick();
		assertEquals(0, main.dbHelper.selectAll().size());
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(view, R.id.setting_today_money));
	}

	@Test
	public void listRowsOpenTheirScreens() {
		MainActivity main = AppRun.main();
		View view = openTab(main);
		row(view, "消费标签").performClick();
		assertEquals(TagEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The feedback row is only clicked; the activity taken next is then checked to be the
		// about screen.
		row(view, "意见反馈").performClick();
		row(view, "关于我们").performClick();
		Activity about = AppRun.next(main);
		assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.top_title_text));
		about.findViewById(R.id.top_title_back_btn).performClick();
		assertTrue(about.isFinishing());
	}

	private static View openTab(MainActivity main) {
		main.findViewById(R.id.tabbar_fourth_layout).performClick();
		// Idling runs any work the tab switch posted, so the settings view is built before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.mainTabbar.settingView.getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** the row of the settings list that shows this text */
	private static View row(View v, String text) {
		// Depth-first search that returns the ViewGroup directly holding a TextView with this
		// exact text, that is the row rather than its label, or null if no such view exists.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				if (child instanceof TextView && text.equals(((TextView) child).getText().toString()))
					return v;
				View found = row(child, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Fields other than time and money keep their Java defaults.
	 */
	private static DbItem item(long time, int money) {
		DbItem item = new DbItem();
		item.time = time;
		item.money = money;
		return item;
	}
}
