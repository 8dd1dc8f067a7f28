/*
 * Builds a list footer from a layout with a "load more" text and a loading indicator. Tapping the
 * text calls the refresh view's loadMore when a listener is set and loading isn't finished, then
 * shows the indicator. The owner switches states with the show methods, and showLoadFinish marks
 * the end by changing the text.
 */
package com.stone.widget.pulldownrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stone.accountbook.R;

public class FootView {
	View view;
	Context context;
	TextView textView_more;
	LinearLayout layout_loading;
	boolean isLoadFinish;
	
	
	public FootView(Context context,final PulldownRefreshView refreshView) {
		this.context=context;
		view=LayoutInflater.from(context).inflate(R.layout.layout_foot, null);
		
		textView_more=(TextView) view.findViewById(R.id.foot_view_text_load_more);
		textView_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(refreshView.refreshListener!=null){
					// The finished state is detected from the displayed text, so this string must
					// match the one set in showLoadFinish.
					if(!textView_more.getText().toString().equals("数据加载完毕")){
						refreshView.refreshListener.loadMore();
						layout_loading.setVisibility(View.VISIBLE);
						textView_more.setVisibility(View.GONE);					
					}
				}
			}
		});
		layout_loading=(LinearLayout) view.findViewById(R.id.foot_load_layout);
	}
	public View getView(){
		return this.view;
	} 
	public void showLoading(){
		layout_loading.setVisibility(View.VISIBLE);
		textView_more.setVisibility(View.GONE);	
	}
	public void showLoadText(){
		layout_loading.setVisibility(View.GONE);
		textView_more.setVisibility(View.VISIBLE);	
	}
	public void showLoadFinish(){
		textView_more.setText("数据加载完毕");
		isLoadFinish=true;
	}
}
