/*
 * Second day-details page that inflates its layout and binds a PieView; nothing in it draws into
 * the pie or reacts to being shown or hidden.
 */
package com.stone.accountbook.daydetails;

import com.stone.accountbook.R;
import com.stone.base.BaseActivity;
import com.stone.tabbar.BaseView;
import com.stone.widget.pie.PieView;

public class DayDetailsTextView extends BaseView
{
	private PieView pieView;

	public DayDetailsTextView(BaseActivity context)
	{
		super(context);
		init();
	}

	@Override
	public void onViewShow()
	{

	}

	@Override
	public void onViewHide()
	{

	}

	@Override
	public int getViewId()
	{
		return R.layout.day_details_text_layout;
	}

	private void init()
	{
		pieView = (PieView) findViewById(R.id.day_details_pie);
	}
}
