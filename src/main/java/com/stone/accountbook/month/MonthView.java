/*
 * Shows the current month's spending as a bar chart with one bar per day. The constructor binds
 * the title, chart and empty hint, then setData pulls the month's records through selectData, sums
 * them per day and in total, and either fills the chart or shows the hint. Tapping a bar opens
 * that day's details, and tapping the hint opens the create screen through the main activity.
 */
package com.stone.accountbook.month;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.daydetails.DayDetailsActivity;
import com.stone.app.StoneApp;
import com.stone.base.BaseActivity;
import com.stone.db.DbItem;
import com.stone.help.CheckSmallBigMonth;
import com.stone.tabbar.BaseView;
import com.stone.tools.StoneDate;
import com.stone.tools.Util;
import com.stone.widget.chartbar.ChartBar;
import com.stone.widget.chartbar.ChartDataItem;

import java.util.ArrayList;
import java.util.Date;

public class MonthView extends BaseView implements View.OnClickListener ,ChartBar.OnItemclickListener{

	TextView textView_title;
	ChartBar chartBar;
	TextView textView_empty;
	public MonthView(BaseActivity context) {
		super(context);
		init();
		// setData uses the views bound by init, so init must run first.
		setData();
	}
	@Override
	public void onViewShow() {
		
	}
	@Override
	public void onViewHide() {
		
	}
	@Override
	public int getViewId() {
		return R.layout.month_view_layout;
	}
	
	private void init()
	{
		textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText(R.string.tabbar_sec);
		
		chartBar = (ChartBar) findViewById(R.id.month_view_chartbar);
		chartBar.getConfig().Yname = "单位:元";
		chartBar.getConfig().XName = "日期:天";
		chartBar.setOnItemClickListener(this);
		
		textView_empty = (TextView) findViewById(R.id.month_view_empty_text);
		textView_empty.setOnClickListener(this);
	}
	
	public void setData()
	{
		ArrayList<DbItem> tempData = selectData();
		ArrayList<ChartDataItem> data = new ArrayList<ChartDataItem>();
		int totalMoneny =0;
		for (int i = 0 ; i < tempData.size() ; i ++)
		{
			// Util.getDay gives the record's day of the month as text, which is parsed to an int
			// to build labels such as "5号".
			int day = Integer.parseInt(Util.getDay(tempData.get(i).time));//是每个月的几号 
			ChartDataItem item = new ChartDataItem();
			item.data = (tempData.get(i)).money; 
			item.name = String.valueOf(day) + "号";
			totalMoneny+= item .data ;
			// Only the last bar is compared, so records of one day merge into a single bar only
			// when the query returns them next to each other; amounts 20 and 30 on day 5 in a row
			// give one "5号" bar of 50.
			if(data.size()!=0 && data.get(data.size()-1).name.equals(item.name)){
				if(data.get(data.size()-1).name.equals(item.name)){
					data.get(data.size()-1).data +=item.data;//累计同一天支出
				}
			}else {
				data.add(item);//否则添加
			}
			
		}
		// With no records this month the chart is hidden, the clickable hint is shown, and the
		// title keeps the text set in init.
		if (data.size() == 0)
		{
			textView_empty.setVisibility(View.VISIBLE);
			chartBar .setVisibility(View.GONE);
		}else {
			textView_empty.setVisibility(View.GONE);
			chartBar.setVisibility(View.VISIBLE);
			// Clearing first keeps bars from an earlier call out of the rebuilt chart.
			chartBar.clearData();
			chartBar.setData(data);
			// The title shows the month and the sum of all records, so month 3 with a total of 120
			// reads "3月(120￥)".
			textView_title.setText(new StoneDate().getMonth() + "月" + "(" + totalMoneny + "￥" + ")");
		}
	}
	/**
	 * 选择本月1号到月底的数据
	 * @return
	 */
	private ArrayList<DbItem> selectData()
	{
		Date date = new Date();
		// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1 to get the
		// calendar year and a month from 1 to 12.
		int year = date.getYear()+1900;
		int month = date.getMonth()+1;
		long start = Util.timeToLong(year+"-"+month+"-"+1+" "+"00:00:00");
		
		long end;
		CheckSmallBigMonth checkSmallBigMonth = new CheckSmallBigMonth();
		// The range ends at 23:59:59 of the month's last day; a month that CheckSmallBigMonth
		// calls neither big nor small falls through to the February branch.
		if(checkSmallBigMonth.isBigMonth(month))
		{
			end  = Util.timeToLong(year+"-"+month+"-"+31+" "+"23:59:59");
		}else if (checkSmallBigMonth.isSmallMonth(month))
		{
			end  = Util.timeToLong(year+"-"+month+"-"+30+" "+"23:59:59");
		}else {
			// 闰年二月有29天
			int lastDay = ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
			// A year divisible by 4 but not by 100, or divisible by 400, gets 29 days; a year
			// divisible by 100 but not by 400 gets 28.
			end  = Util.timeToLong(year+"-"+month+"-"+lastDay+" "+"23:59:59");
		}
		
		return context.dbHelper.selectSec(start, end);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.month_view_empty_text:{
			// This cast requires the view to be hosted by MainActivity, and the create screen is
			// opened through its tab bar's todayView.
			MainActivity mainActivity = (MainActivity) context;
			mainActivity.mainTabbar.todayView.toCreateActivity();
		}
			break;

		default:
			break;
		}
	}
	@Override
	public void click(int index) {
		ChartDataItem item = chartBar.getData().get(index);
		// Labels have the form "<day>号", so splitting "12号" on 号 leaves ["12"], and day 12 is sent
		// along with the current month.
		String[] temp = item.name.split("号");
		if (temp != null && temp.length != 0)
		{
			Intent it = new Intent();
			it.putExtra(DayDetailsActivity.TAG_MONTH,new StoneDate().getMonth());
			it.putExtra(DayDetailsActivity.TAG_DAY, Integer.parseInt( temp[0]));
			it.setClass(context, DayDetailsActivity.class);
			// The host activity gets the result under request code 1.
			context.startActivityForResult(it, 1);
		}else {
			StoneApp.getInstance().reportErro("month click data is null at MonthView.class ");
		}
	}

}
