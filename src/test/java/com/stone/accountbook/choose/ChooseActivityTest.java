/*
 * Robolectric test of the tag chooser opened from the create screen. It checks the default tags,
 * adds one through the tag editor and sees the list reload when the editor's result comes back. It
 * then taps the new tag and checks that it reaches the create screen's type field. Results are
 * passed between the built activities by hand with receiveResult.
 */
package com.stone.accountbook.choose;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;

@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

	/**
	 * The first child of choose_view holds one row per tag.
	 */
	static ViewGroup block(Activity choose) {
		return (ViewGroup) ((ViewGroup) choose.findViewById(R.id.choose_view)).getChildAt(0);
	}

	/** The tags the chooser lists, in order; it holds one block of rows. */
	static String tags(Activity choose) {
		ChooseView view = (ChooseView) choose.findViewById(R.id.choose_view);
		assertEquals(1, view.getChildCount());
		StringBuilder tags = new StringBuilder();
		// Joins each row's text with a trailing ';', so the defaults read 吃饭;购物;娱乐;.
		for (int i = 0; i < block(choose).getChildCount(); i++)
			tags.append(((TextView) block(choose).getChildAt(i).findViewById(R.id.choose_item_text)).getText()).append(';');
		return tags.toString();
	}

	@Test
	public void aTapReturnsTheTagAndTheListReloadsAfterTheTagEditor() {
		MainActivity main = AppRun.main();
		main.mainTabbar.todayView.findViewById(R.id.top_title_more_text).performClick();
		Activity create = AppRun.next(main);
		create.findViewById(R.id.consumption_type_layout).performClick();
		Activity choose = AppRun.next(create);
		assertEquals("消费标签", ((TextView) choose.findViewById(R.id.top_title_text)).getText());
		assertEquals("吃饭;购物;娱乐;", tags(choose));

		choose.findViewById(R.id.top_title_more_text).performClick();
		Activity tagEdit = AppRun.next(choose);
		((EditText) tagEdit.findViewById(R.id.setting_change_edit)).setText("交通");
		tagEdit.findViewById(R.id.setting_change_text_add).performClick();
		tagEdit.findViewById(R.id.top_title_back_btn).performClick();
		// Only the result code is delivered, with no data, and the list is expected to show the
		// new tag after it.
		shadowOf(choose).receiveResult(tagEdit.getIntent(), shadowOf(tagEdit).getResultCode(), null);
		assertEquals("吃饭;购物;娱乐;交通;", tags(choose));

		// Index 3 is the tag just added, fourth after the three defaults.
		block(choose).getChildAt(3).performClick();
		assertTrue(choose.isFinishing());
		assertEquals("交通", shadowOf(choose).getResultIntent().getStringExtra("data"));
		shadowOf(create).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("交通", ((TextView) create.findViewById(R.id.consumption_type_text)).getText());
	}
}
