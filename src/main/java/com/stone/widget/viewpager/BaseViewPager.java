/*
 * Plain ViewPager that can only be built in code, since its one constructor takes no attributes.
 */
package com.stone.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager of ViewPagerContainer.
 */
public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context) {
		super(context);
	}
}
