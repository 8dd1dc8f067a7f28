/*
 * Stacks a LayoutTitle row of clickable titles, a strip holding a green indicator bar, and a
 * BaseViewPager that fills the rest. AddChildView creates one title per page, tags each title with
 * its page index, and gives the pages to a ViewPagerAdapter. Tapping a title reads that tag to
 * select the page. The container listens to its own pager: scrolling moves the indicator's left
 * margin, and selecting a page recolours the titles and notifies the IndexSelectLisenter.
 */
package com.stone.widget.viewpager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * @desc 自定义viewpager
 */
public class ViewPagerContainer extends LinearLayout implements ViewPager.OnPageChangeListener {

	Context context;
	private LayoutTitle layout_text;
	private LinearLayout layout_line;
	private BaseViewPager viewPager;
	ViewPagerAdapter adapter;
	ArrayList<View> viewList;
	private ArrayList<TextView> textList;
	ImageView line;
	ViewPagerTitleResource[] pagerTitleResources;

	public ViewPagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init();
	}

	public ViewPagerContainer(Context context) {
		super(context);
		this.context = context;
		init();
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Relies on the Integer tag that AddChildView sets on each title.
			int index = (Integer) v.getTag();
			viewPager.setCurrentItem(index, true);
		}
	};

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
		layout_text = new LayoutTitle(context);
		layout_line = new LinearLayout(context);
		layout_line.setOrientation(LinearLayout.HORIZONTAL);
		viewPager = new BaseViewPager(context);
		line = new ImageView(context);
		line.setBackgroundColor(Color.GREEN);

		// The title row is 25dp high, taken from LayoutTitle.
		addView(layout_text, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, layout_text.getItemH()));
		addView(layout_line, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 5));

		addView(viewPager, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		viewList = new ArrayList<View>();
		textList = new ArrayList<TextView>();
		// The container receives its own pager's scroll and selection callbacks.
		viewPager.setOnPageChangeListener(this);

	}

	public void setlayoutLineVisable(boolean b) {
		if (b)
			layout_line.setVisibility(View.VISIBLE);
		else
			layout_line.setVisibility(View.GONE);

	}

	public void setIndex(int index) {
		viewPager.setCurrentItem(index);
	}

	public LinearLayout getLayout_line() {
		return layout_line;
	}

	public LayoutTitle getLayout_text() {
		return layout_text;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The pixel offset is 0 once a page settles; skipping 0 keeps the last margin.
		if (positionOffsetPixels != 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line
					.getLayoutParams();
			Log.e("TAG", "index: " + position);
			// Example: three pages on a 1080-pixel screen make the bar 360 wide, and halfway from
			// page 1 with an offset of 540 gives 540/3 + 360*1 = 540.
			params.leftMargin = (positionOffsetPixels / viewList.size()) + line.getWidth()
					* (position);
			line.setLayoutParams(params);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Stored as the current page.
		nowIndex = position;
		setTextColor(position);
		if (selectLisenter != null) {
			selectLisenter.getNowIndex(position);
		}
	}

	int nowIndex;

	public interface IndexSelectLisenter {
		public void getNowIndex(int nowIndex);
	}

	IndexSelectLisenter selectLisenter;

	/**
	 * The cast throws ClassCastException unless the context is an Activity.
	 */
	public static int GetScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Without resources the selected title is red on white and the others black on white; with
	 * resources, entry i supplies colour resource ids for title i, so the array needs an entry per
	 * title.
	 */
	private void setTextColor(int n) {
		for (int i = 0; i < textList.size(); i++) {
			if (pagerTitleResources == null) {
				if (n == i) {
					textList.get(i).setTextColor(Color.RED);
					textList.get(i).setBackgroundColor(Color.WHITE);
				} else {
					textList.get(i).setTextColor(Color.BLACK);
					textList.get(i).setBackgroundColor(Color.WHITE);
				}
			} else {
				if (n == i) {
					textList.get(i).setTextColor(
							context.getResources().getColor(
									pagerTitleResources[i].textColorSelect));
					textList.get(i).setBackgroundColor(
							context.getResources().getColor(
									pagerTitleResources[i].textBgSelect));
				} else {
					textList.get(i).setTextColor(
							context.getResources().getColor(
									pagerTitleResources[i].textColor));
					textList.get(i).setBackgroundColor(
							context.getResources().getColor(
									pagerTitleResources[i].textBg));
				}
			}
		}
	}

	/**
	 * @param names
	 *            顶部栏名称
	 * @param lisenter
	 *            选中监听
	 * @param views
	 *            名称个数应该等于viewpager子页面个数
	 */
	public void AddChildView(String[] names, IndexSelectLisenter lisenter,
			View... views) {
		AddChildView(names, null, lisenter, views);
	}

	public void AddChildView(String[] names,
			ViewPagerTitleResource[] pagerTitleResources,
			IndexSelectLisenter lisenter, View... views) {
		// Does nothing when the counts differ. Otherwise titles and pages are appended to the
		// existing lists, and a new adapter covers all pages.
		if (names.length == views.length) {
			this.pagerTitleResources = pagerTitleResources;
			for (int i = 0; i < views.length; i++) {
				TextView childTextView = new TextView(context);
				childTextView.setGravity(Gravity.CENTER);
				childTextView.setText(names[i]);
				childTextView.setTag(i);
				childTextView.setSingleLine(true);
				childTextView.setOnClickListener(clickListener);
				// This red background only lasts until setTextColor(0) below recolours every
				// title.
				childTextView.setBackgroundColor(Color.RED);
				textList.add(childTextView);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layout_text.addView(childTextView, params);
				viewList.add(views[i]);
			}
			selectLisenter = lisenter;
			adapter = new ViewPagerAdapter(viewList);
			viewPager.setAdapter(adapter);
			// 再次添加时先取下已有的指示条
			layout_line.removeView(line);
			// The bar is one page's share of the screen width and 10 pixels high.
			layout_line.addView(line, new LinearLayout.LayoutParams(
					GetScreenWidth(context) / views.length, 10));
			// Highlights the first title to match the pager's starting page.
			setTextColor(0);
		}
	}
}
