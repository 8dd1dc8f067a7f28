/*
 * Robolectric tests of the main screen, reached through the splash. They cover the four tab labels
 * and the selected colour, switching between tab views, and the third tab's toast that leaves the
 * current tab showing. They also check that tab views are built once and reused, and that the back
 * key's exit dialog confirms and cancels.
 */
package com.stone.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Click targets of the four tabs, in bar order; the text ids are kept separately.
	 */
	private static final int[] TABS = { R.id.tabbar_fir_layout, R.id.tabbar_sec_layout,
			R.id.tabbar_third_layout, R.id.tabbar_fourth_layout };

	/**
	 * Reads the current text colour, which is how the tests tell which tab is selected.
	 */
	private static int selectedTextColor(MainActivity main, int textId) {
		return ((TextView) main.findViewById(textId)).getCurrentTextColor();
	}

	/** The back key: returns the exit dialog it shows. */
	private static Dialog back(MainActivity main) {
		// Only a key-down is sent, and the dialog is expected to appear from that alone.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否退出记账本?",
				((TextView) dialog.findViewById(R.id.center_dialog_message)).getText().toString());
		return dialog;
	}

	/** Four tabs, the third only tells it is not open, back asks and confirm closes. */
	@Test
	public void tabsAndExit() {
		MainActivity main = AppRun.main();
		// Colour the selected tab's text is expected to take.
		int selected = main.getResources().getColor(R.color.main_text_select_color);
		int[] names = { R.id.tabbar_fir_text, R.id.tabbar_sec_text, R.id.tabbar_third_text, R.id.tabbar_fourth_text };
		String[] shown = { "最近", "本月", "旧账", "设置" };
		for (int i = 0; i < 4; i++)
			assertEquals(shown[i], ((TextView) main.findViewById(names[i])).getText().toString());
		assertTrue(main.mainTabbar.todayView.getView().isShown());
		assertEquals(selected, selectedTextColor(main, R.id.tabbar_fir_text));

		main.findViewById(TABS[1]).performClick();
		assertTrue(main.mainTabbar.monthView.getView().isShown());
		assertFalse(main.mainTabbar.todayView.getView().isShown());
		assertEquals(selected, selectedTextColor(main, R.id.tabbar_sec_text));

		// The third tab shows a toast and builds no view, so oldAccountView stays null and the
		// month tab stays on screen.
		main.findViewById(TABS[2]).performClick();
		assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
		assertNull(main.mainTabbar.oldAccountView);
		assertTrue(main.mainTabbar.monthView.getView().isShown());

		main.findViewById(TABS[3]).performClick();
		assertTrue(main.mainTabbar.settingView.getView().isShown());
		assertFalse(main.mainTabbar.monthView.getView().isShown());

		// Confirm in the exit dialog finishes the main screen.
		back(main).findViewById(R.id.center_dialog_confirm_btn).performClick();
		assertTrue(main.isFinishing());
	}

	/** A tab shown again is the view built the first time; the closed tab does not stop switching. */
	@Test
	public void tabsAreBuiltOnce() {
		MainActivity main = AppRun.main();
		// Kept so it can be compared by identity after returning to the first tab.
		View near = main.mainTabbar.todayView.getView();
		main.findViewById(TABS[1]).performClick();
		// Clicking the closed tab between the others must not break the switch back.
		main.findViewById(TABS[2]).performClick();
		main.findViewById(TABS[0]).performClick();
		assertSame(near, main.mainTabbar.todayView.getView());
		assertTrue(near.isShown());
		assertFalse(main.mainTabbar.monthView.getView().isShown());
	}

	/** Cancel in the exit dialog keeps the app open. */
	@Test
	public void exitCancelStays() {
		MainActivity main = AppRun.main();
		Dialog dialog = back(main);
		// Cancel closes the dialog and leaves the activity running.
		dialog.findViewById(R.id.center_dialog_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}
}
