/*
 * Shows one day's records: the year, month and day arrive as int extras, become the title, and are
 * turned into a start-of-day to end-of-day time range that is queried through dbHelper. onCreate
 * fixes the call order: extras are read before the title and query use them, and views are bound
 * before the title is set. The pager page is built last, and that list page calls selectData
 * itself to fill and refresh its adapter. Results of activities it starts are forwarded to it from
 * onActivityResult.
 */
package com.stone.accountbook.daydetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.base.BaseActivity;
import com.stone.db.DbItem;
import com.stone.tools.StoneDate;
import com.stone.tools.Util;
import com.stone.widget.viewpager.ViewPagerContainer;

import java.util.ArrayList;

public class DayDetailsActivity extends BaseActivity implements View.OnClickListener,
		ViewPagerContainer.IndexSelectLisenter
{
	private final String TAG = "MonthDetailsActivity";
	private ViewPagerContainer pagerContainer;
	private TextView textView_title;
	private TextView textView_more;
	private DayDetailsTextView textView;
	private DayDetailsListView detailsListView;
	public static final String TAG_YEAR = "YEAR";
	public static final String TAG_MONTH = "MONTH";
	public static final String TAG_DAY = "DAY";

	private ArrayList<DbItem> data;

	private int year, month, day;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_details_view);
		// Must run before setTitle and selectData, which both read year, month and day.
		getIntentInfo();
		init();
		setTitle();
		// The return value is dropped here; the list view built in setViewPager queries again
		// through selectData.
		selectData();
		setViewPager();

	}

	private void init()
	{
		pagerContainer = (ViewPagerContainer) findViewById(R.id.month_details_view_pager);
		pagerContainer.getLayout_text().setVisibility(View.GONE);
		pagerContainer.getLayout_line().setVisibility(View.GONE);
		textView_title = (TextView) findViewById(R.id.top_title_text);
		findViewById(R.id.top_title_back_btn).setOnClickListener(this);
		textView_more = (TextView) findViewById(R.id.top_title_more_text);
		textView_more.setVisibility(View.GONE);

	}

	private void getIntentInfo()
	{
		// A missing extra yields 0, which setTitle leaves out and selectData replaces or rejects.
		year = getIntent().getIntExtra(TAG_YEAR, 0);
		month = getIntent().getIntExtra(TAG_MONTH, 0);
		day = getIntent().getIntExtra(TAG_DAY, 0);
	}

	private void setTitle()
	{
		// Each zero part is skipped, so with year 0, month 3 and day 5 the title reads 3月5日.
		String strYear = year == 0 ? "" : year + "年";
		String strMonth = month == 0 ? "" : month + "月";
		String strDay = day == 0 ? "" : day + "日";

		textView_title.setText(strYear + strMonth + strDay);
	}

	/**
	 * Builds the range from "y-m-d 00:00:00" to "y-m-d 23:59:59", each parsed by Util.timeToLong,
	 * and stores the query result in data. A zero year or month is replaced by the current one
	 * from StoneDate and written back to the fields, so later calls see the filled value.
	 */
	public ArrayList<DbItem> selectData()
	{
		// 错误检查
		year = year == 0 ? new StoneDate().getYear() : year;
		month = month == 0 ? new StoneDate().getMonth() : month;
		// Without a day there is no range to query, so the error is reported and null is returned;
		// callers get null instead of a list.
		if (day == 0)
		{
			reportError("day==0 data error " + getClassName());
			return null;
		}
		long end = Util
				.timeToLong(year + "-" + month + "-" + day + " " + "23:59:59");
		long start = Util.timeToLong(year + "-" + month + "-" + day + " "
				+ "00:00:00");
		data = dbHelper.select(start, end);
		return data;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_title_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void getNowIndex(int index)
	{

	}

	/**
	 * A single tab titled 列表统计 holds the list view's root view, and this activity is passed as the
	 * index listener.
	 */
	private void setViewPager()
	{
		detailsListView = new DayDetailsListView(this);
		textView = new DayDetailsTextView(this);
		pagerContainer.AddChildView(new String[] { "列表统计" }, this,
				detailsListView.getView());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the list can refresh after the details screen it opened reports RESULT_OK;
		// detailsListView is set in setViewPager during onCreate.
		detailsListView.onActivityResult(requestCode, resultCode, data);
	}

}
