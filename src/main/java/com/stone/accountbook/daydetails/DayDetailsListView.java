/*
 * Lists the day's records inside the day-details pager: it asks the owning DayDetailsActivity for
 * data through selectData, fills a NearViewAdapter, and reloads on pull-down. Tapping a row opens
 * AccountDetailsActivity with that record's time under request code 0. When that screen returns
 * RESULT_OK, a refresh is opened and RESULT_OK is passed on to the day activity's own caller.
 */
package com.stone.accountbook.daydetails;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.stone.accountbook.R;
import com.stone.accountbook.details.AccountDetailsActivity;
import com.stone.accountbook.near.NearViewAdapter;
import com.stone.base.BaseActivity;
import com.stone.db.DbItem;
import com.stone.tabbar.BaseView;
import com.stone.widget.pulldownrefresh.PulldownRefreshView;

import java.util.ArrayList;

public class DayDetailsListView extends BaseView implements PulldownRefreshView.RefreshListener
{
	PulldownRefreshView refreshView;
	NearViewAdapter adapter;
	DayDetailsActivity context;

	public DayDetailsListView(BaseActivity context)
	{
		super(context);
		// The cast throws ClassCastException unless a DayDetailsActivity builds this view.
		this.context = (DayDetailsActivity) context;
		init();
		// init must run first, because refreshData writes to the adapter it creates.
		refreshData();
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
		return R.layout.day_details_list_layout;
	}

	private void init()
	{
		refreshView = (PulldownRefreshView) findViewById(R.id.day_details_list);
		refreshView.initConfig(null);
		refreshView.setRefreshListener(this);
		refreshView.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						Intent intent = new Intent();
						intent.setClass(context, AccountDetailsActivity.class);
						// The record's time is the key AccountDetailsActivity uses to look the
						// record up again.
						intent.putExtra(AccountDetailsActivity.TAG_DATA,
								adapter.data.get(position).time);
						// Started from the activity with request code 0, so the result reaches
						// DayDetailsActivity.onActivityResult, which forwards it to case 0 below.
						context.startActivityForResult(intent, 0);
					}
				});
		adapter = new NearViewAdapter(context);
		refreshView.listView.setAdapter(adapter);
	}

	@Override
	public void refreshStart()
	{
		refreshData();
		// refreshData returns only after the query has filled the adapter, so the refresh state is
		// closed right away.
		refreshView.finishRefresh();
	}

	@Override
	public void loadMore()
	{

	}

	private void refreshData()
	{
		ArrayList<DbItem> data = context.selectData();

		adapter.clear();
		adapter.setData(data);

		// Fewer than 10 rows, or none, marks loading as finished; loadMore does nothing, so all of
		// the day's rows come from the single query.
		if (data == null || data.size() < 10)
			refreshView.loadFinish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 0:
			if (resultCode == Activity.RESULT_OK)
			{
				// Reopens the refresh state so the list can reload the edited or deleted record,
				// and marks the day screen's result as RESULT_OK for its caller.
				refreshView.openRefresh();
				context.setResult(Activity.RESULT_OK);
			}
			break;

		default:
			break;
		}
	}

}
