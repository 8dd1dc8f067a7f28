/*
 * Robolectric tests of the tag editor reached from the settings tab's 消费标签 row. open stores the
 * started screen in tagEdit, which add, shown and tapTag all use, so open must run first in every
 * test. shown lists the tag views on screen, newest first, and stored reads the saved list through
 * Config, oldest first. The tests cover adding, refusing an empty tag, deleting through a confirm
 * dialog, and the three base tags that cannot be deleted.
 */
package com.stone.accountbook.setting.tag;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.config.Config;

@RunWith(RobolectricTestRunner.class)
public class TagEditActivityTest {

	/**
	 * Null until open runs.
	 */
	Activity tagEdit;

	/** Opens the tag editor from the settings tab's 消费标签 row. */
	void open() {
		MainActivity main = AppRun.main();
		main.findViewById(R.id.tabbar_fourth_layout).performClick();
		// The row is found by its label and clicked through the label's parent, which is the
		// clickable row.
		click(main.mainTabbar.settingView.getView(), "消费标签");
		tagEdit = AppRun.next(main);
	}

	static boolean click(View v, String text) {
		// On a matching TextView the parent is clicked and its performClick result returned; a
		// false result lets the search go on to later children.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return ((View) v.getParent()).performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	void add(String tag) {
		((EditText) tagEdit.findViewById(R.id.setting_change_edit)).setText(tag);
		tagEdit.findViewById(R.id.setting_change_text_add).performClick();
		// Idling lets the editor's refresh run before the list is read.
		ShadowLooper.idleMainLooper();
	}

	/** The tags the editor shows, in order. */
	String shown() {
		ViewGroup tags = (ViewGroup) tagEdit.findViewById(R.id.setting_tag_view);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < tags.getChildCount(); i++)
			s.append(((TextView) tags.getChildAt(i)).getText()).append(';');
		return s.toString();
	}

	/** The tags as stored, read back from the account's preferences. */
	static String stored() {
		// createConfig is called before each getTag; the test relies on this picking up what the
		// editor has just saved.
		Config.getInstance().createConfig();
		return String.join(";", Config.getInstance().getTag());
	}

	void tapTag(int index) {
		((ViewGroup) tagEdit.findViewById(R.id.setting_tag_view)).getChildAt(index).performClick();
	}

	@Test
	public void addedTagsAreStoredAndATappedOneIsDeletedAfterConfirming() {
		open();
		// A new account has only the three base tags, listed newest first.
		assertEquals("娱乐;购物;吃饭;", shown());
		add("交通");
		add("水电");
		assertEquals("水电;交通;娱乐;购物;吃饭;", shown());
		// The store keeps the order tags were added in, the reverse of the screen's order.
		assertEquals("吃饭;购物;娱乐;交通;水电", stored());
		assertEquals("", ((EditText) tagEdit.findViewById(R.id.setting_change_edit)).getText().toString());

		// Index 1 is 交通, a user tag, so a tap asks for confirmation.
		tapTag(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否删除此标签?", ((TextView) dialog.findViewById(R.id.center_dialog_message)).getText());
		dialog.findViewById(R.id.center_dialog_confirm_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("水电;娱乐;购物;吃饭;", shown());
		assertEquals("吃饭;购物;娱乐;水电", stored());
	}

	@Test
	public void anEmptyTagIsRefusedAndTheBaseTagsCannotBeDeleted() {
		open();
		add("");
		assertEquals("请输入标签", ShadowToast.getTextOfLatestToast());
		add("交通");
		// After one tag is added, index 1 is 娱乐, a base tag: a toast is shown and no dialog opens;
		// index 0 is the user tag 交通.
		tapTag(1);
		assertEquals("不能删除基本标签", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		tapTag(0);
		// Cancelling the dialog keeps the tag both on screen and in the store.
		ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_cancel_btn).performClick();
		assertEquals("交通;娱乐;购物;吃饭;", shown());
		assertEquals("吃饭;购物;娱乐;交通", stored());
	}
}
