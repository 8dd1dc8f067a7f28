/*
 * Lists account records in a pull-to-refresh list, from a start time that StartDayHelp derives
 * from dayStart up to the end of today. init binds the title bar, empty hint and list, sends item
 * taps to the details screen, and then loads the first batch. A pull calls refreshStart, which
 * clears the adapter and reloads through refreshData. The 添加 title text and the empty hint both
 * open the create screen. Besides returning records, refreshData ends the loading state and
 * toggles the empty hint and the list footer.
 */
package com.stone.accountbook.near;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.create.CreateActivity;
import com.stone.accountbook.details.AccountDetailsActivity;
import com.stone.base.BaseActivity;
import com.stone.db.DbItem;
import com.stone.help.StartDayHelp;
import com.stone.tabbar.BaseView;
import com.stone.tools.Util;
import com.stone.widget.pulldownrefresh.PulldownRefreshView;

import java.util.ArrayList;
import java.util.Date;

public class NearView extends BaseView implements View.OnClickListener,
		PulldownRefreshView.RefreshListener {

	TextView textView_title;

	Button button_more;

	TextView textView_more;

	public NearViewAdapter adapter;

	public PulldownRefreshView pulldownRefreshView;

	TextView textView_empty;

	/**
	 * 所在的Activity
	 */
	BaseActivity context;
	
	int pageIndex;

	/**
	 * Passed to StartDayHelp.calculate to get the lower bound of the listed time range.
	 */
	private final int dayStart = 15;

	public NearView(BaseActivity context) {
		super(context);
		this.context = context;
		init();
	}

	@Override
	public void onViewShow() {

	}

	@Override
	public void onViewHide() {

	}

	@Override
	public int getViewId() {
		return R.layout.today_view_layout;
	}

	private void init() {
		textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText(R.string.tabbar_fir);
		button_more = (Button) findViewById(R.id.top_title_more_btn);
		// The shared title bar's button slot is hidden, and its text slot becomes the add action.
		button_more.setVisibility(View.GONE);
		textView_more = (TextView) findViewById(R.id.top_title_more_text);
		textView_more.setText("添加");
		textView_more.setVisibility(View.VISIBLE);
		textView_more.setOnClickListener(this);
		// 空白提示
		textView_empty = (TextView) findViewById(R.id.today_view_empty_text);
		textView_empty.setOnClickListener(this);

		adapter = new NearViewAdapter(context);
		// 包含下拉刷新
		pulldownRefreshView = (PulldownRefreshView) findViewById(R.id.today_view_pulldown_view);
		pulldownRefreshView.initConfig(null);
		pulldownRefreshView.setRefreshListener(this);
		pulldownRefreshView.listView.setAdapter(adapter);
		pulldownRefreshView.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// Positions beyond adapter.data are ignored, so taps on any extra rows in the
					// list open nothing.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 列表点击
						if (position < adapter.data.size()) {
							Intent it = new Intent();
							it.setClass(context, AccountDetailsActivity.class);
							// Only the record's time is passed; the details screen gets no other
							// field.
							it.putExtra(AccountDetailsActivity.TAG_DATA,
									adapter.data.get(position).time);
							// The host activity receives the result under REQUEST_CODE_DETAIL.
							context.startActivityForResult(it, MainActivity.REQUEST_CODE_DETAIL);
						}
					}
				});
		pulldownRefreshView.listView
				.setLayoutAnimation(new LayoutAnimationController(
						AnimationUtils.loadAnimation(context,
								R.anim.list_item_anim)));

		// This load runs last because refreshData touches pulldownRefreshView and textView_empty,
		// which must already be bound.
		adapter.setData(refreshData());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_view_empty_text: {
			toCreateActivity();
		}
			break;
		case R.id.top_title_more_text: {
			toCreateActivity();
		}
		default:
			break;
		}
	}

	/**
	 * Public so other views can open the create screen, with TAG_IS_CREATE set to true.
	 */
	public void toCreateActivity() {
		Intent it = new Intent();
		it.setClass(context, CreateActivity.class);
		it.putExtra(CreateActivity.TAG_IS_CREATE, true);
		context.startActivityForResult(it, MainActivity.REQUEST_CODE_CREATE);
	}

	public ArrayList<DbItem> refreshData() {
		Date date = new Date();
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();
		long start, end;
		StartDayHelp help = new StartDayHelp();
		start = help.calculate(dayStart);
		// The end is 23:59:59 today, so every record from today falls inside the range.
		end = Util.timeToLong(year + "-" + month + "-" + day + " " + "23:59:59");
		ArrayList<DbItem> item = context.dbHelper.select(start, end);
		// The loading state ends before the visibility of the hint and footer is decided.
		pulldownRefreshView.loadFinish();
		// With no records the footer becomes INVISIBLE, so it keeps its space, and the hint is
		// shown; otherwise the hint is removed and the footer shown.
		if (item.size() == 0) {
			textView_empty.setVisibility(View.VISIBLE);
			pulldownRefreshView.footView.getView().setVisibility(View.INVISIBLE);
		} else {
			textView_empty.setVisibility(View.GONE);
			pulldownRefreshView.footView.getView().setVisibility(View.VISIBLE);
		}
		return item;
	}

	@Override
	public void refreshStart() {
		// setData appends, so the adapter is cleared first to keep the reloaded records from
		// doubling the list.
		adapter.clear();
		adapter.setData(refreshData());
		pulldownRefreshView.finishRefresh();
	}

	@Override
	public void loadMore() {

	}
}
