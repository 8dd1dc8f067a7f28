/*
 * Lays out its children, which must be TextViews, in one row, each taking an equal share of this
 * view's width and its full height, and records where the row ends in maxX. autoScroll turns a
 * selected index into a scroll distance and hands it to an OverScroller. computeScroll then
 * applies the scroller's position on each redraw until the animation finishes. init sets up the
 * scroller and the item size that the container reads through getItemW and getItemH.
 */
package com.stone.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;
import android.widget.TextView;

import com.stone.tools.Util;

public class LayoutTitle extends ViewGroup {

	private Context context;

	public LayoutTitle(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public LayoutTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LayoutTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();

	}

	/**
	 * Running left edge during onLayout; it is reset at the first child, so it only has meaning
	 * inside one layout pass.
	 */
	private int startX;

	private void init() {
		scroller = new OverScroller(context,
				AnimationUtils.loadInterpolator(context,
						android.R.anim.accelerate_decelerate_interpolator));

		// Row height of 25dp; the container uses it as the title row's height.
		height = (int) Util.dip2px(getContext(), 25);
		// One third of the screen width, for example 360 on a 1080-pixel screen; autoScroll steps
		// by this amount.
		width = Util.GetScreenWidth(context) / 3;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Integer division can leave a few pixels unused: three children in a 1000-pixel view get
		// 333 each, so maxX ends at 999.
		for (int i = 0; i < getChildCount(); i++) {
			if (i == 0) {
				startX = 0;
			}
			// The cast throws ClassCastException if any child is not a TextView.
			TextView childTextView = (TextView) getChildAt(i);
			childTextView.layout(startX, 0, startX + getWidth() / getChildCount(), this.getHeight());
			startX += getWidth() / getChildCount();
			if (i == getChildCount() - 1) {
				// 标题实际排到的右边缘
				maxX = startX;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Children are measured with this view's own specs; onLayout then fixes their real
			// bounds.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Targets: index 0 scrolls to 0, the last index to width*(n-3), others to width*(index-1),
	 * each kept within 0 to maxX - getWidth(), the range the laid-out titles cover. The titles
	 * share the view's width, so that range is 0 and the row stays in place.
	 */
	public void autoScroll(int nowIndex) {
		int distance;
		if (nowIndex == 0) {
			distance = -getScrollX();
		} else if (nowIndex == getChildCount() - 1) {
			distance = width * (getChildCount() - 3) - getScrollX();
		} else {
			distance = width * (nowIndex - 1) - getScrollX();
		}
		// 不滚出标题所在的范围
		distance = Math.max(0, Math.min(getScrollX() + distance, maxX - getWidth())) - getScrollX();
		// startScroll only records the motion over 500 ms; the postInvalidate call leads to
		// computeScroll, which moves the view.
		scroller.startScroll(getScrollX(), getScrollY(), distance, 0, 500);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset returns false once the animation ends, which stops the redraw loop.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	int firX;

	private OverScroller scroller;
	private VelocityTracker mVelocityTracker; // 加速跟踪, 追踪加速, 方便做动画
	private boolean isGetTouch;
	private int width;
	private int height;
	private int scroolDistance = 10;

	/**
	 * Returns the third-of-screen width from init, not the width a child is actually laid out at.
	 */
	public int getItemW() {
		return width;
	}

	public int getItemH() {
		return height;
	}

	private void move(int curX) {
		int distance = curX - lastX;
		if (distance < 0) {
			int superDistance = maxX - Util.GetScreenWidth(context);
			if (getScrollX() >= superDistance) {
				scrollTo(maxX, 0);
			}
			if (getScrollX() - distance > superDistance) {
				distance = getScrollX() - superDistance;
			}
			if (Math.abs(distance) > 1)
				scrollBy(-distance, 0);
			lastX = curX;
		} else {
			if (getScrollX() <= 0) {
				scrollTo(0, 0);
			}
			if (getScrollX() - distance < 0) {
				distance = getScrollX();
			}
			if (Math.abs(distance) > 1)
				scrollBy(-distance, 0);
			lastX = curX;
		}
	}

	private int maxX;
	int lastX;

	private void up() {
		isGetTouch = false;
		firX = 0;
		final VelocityTracker velocityTracker = mVelocityTracker;
		velocityTracker.computeCurrentVelocity(1000);
		int initialVelocity = -(int) velocityTracker.getXVelocity();
		Log.e("sudu", "" + initialVelocity);
		scroller.fling(getScrollX(), 0, initialVelocity, 0, 0, Math.max(0, maxX - getWidth()),
				0, 0);
		postInvalidate();
	}

}
