package com.stone.accountbook.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.widget.LeadView;

@RunWith(RobolectricTestRunner.class)
public class LeadActivityTest {

	/** A finger drag from x to x + dx, in small moves as a finger makes them. */
	private static void drag(View view, int x, int dx) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		int steps = Math.abs(dx) / 5;
		for (int i = 1; i <= steps; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
					x + dx * i / steps, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps + 1, MotionEvent.ACTION_UP, x + dx, 100, 0));
		// the screen's frames for half a second, which move the page on
		View root = view.getRootView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
	}

	/** The first start shows four guide pages; the last one's button opens the main screen, once. */
	@Test
	public void guideOnFirstStartOnly() {
		Activity lead = AppRun.splash();
		LeadView pages = (LeadView) lead.findViewById(R.id.lead_view);
		assertEquals(4, pages.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, pages.getChildAt(i).findViewById(R.id.lead_item_begin).getVisibility());
			drag(pages, 250, -200);
			assertEquals(pages.getWidth() * (i + 1), pages.getScrollX());
		}
		View begin = pages.getChildAt(3).findViewById(R.id.lead_item_begin);
		assertTrue(begin.isShown());
		begin.performClick();
		assertTrue(lead.isFinishing());
		assertTrue(AppRun.next(lead) instanceof MainActivity);

		assertTrue(AppRun.splash() instanceof MainActivity);
	}

	/** Pages stop at both ends, and a short drag goes back to the page it started on. */
	@Test
	public void swipesStayWithinThePages() {
		LeadView pages = (LeadView) AppRun.splash().findViewById(R.id.lead_view);
		drag(pages, 50, 200);
		assertEquals(0, pages.getScrollX());
		drag(pages, 250, -20);
		assertEquals(0, pages.getScrollX());
		for (int i = 0; i < 4; i++)
			drag(pages, 250, -200);
		assertEquals(pages.getWidth() * 3, pages.getScrollX());
		drag(pages, 50, 200);
		drag(pages, 50, 20);
		assertEquals(pages.getWidth() * 2, pages.getScrollX());
	}
}
