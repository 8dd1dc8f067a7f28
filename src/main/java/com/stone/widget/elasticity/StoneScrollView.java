/*
 * A ScrollView subclass whose constructors and computeScroll only delegate to ScrollView, used as
 * the inner scroller of ElasticityScrollView.
 */
package com.stone.widget.elasticity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class StoneScrollView extends ScrollView{

	public StoneScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public StoneScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StoneScrollView(Context context) {
		super(context);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
	}
	
}
