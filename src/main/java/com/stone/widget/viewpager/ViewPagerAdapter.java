/*
 * Pages are the list's own views. instantiateItem adds a view to the pager and returns it as its
 * key, isViewFromObject matches by identity, and destroyItem removes it again.
 */
package com.stone.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page for each view of the list, in list order.
 */
public class ViewPagerAdapter extends PagerAdapter {

	ArrayList<View> viewList;

	public ViewPagerAdapter(ArrayList<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * A view can't be added while it already has a parent, so destroyItem must remove a page
	 * before it is added again.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
