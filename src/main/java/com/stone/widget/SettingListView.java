/*
 * Builds a vertical stack of settings groups. Each setData call appends one group with an optional
 * gray title and clickable text rows. The rows are separated by 1 px gray lines, and all rows in
 * the group share one click listener.
 */
package com.stone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.tools.Util;

public class SettingListView extends LinearLayout {

	Context context;
	public SettingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
		init();
	}

	public SettingListView(Context context) {
		super(context);
		this.context =context;
		init();
	}

	private void init(){
		setOrientation(VERTICAL);
	}

	public void setData(OnClickListener listener, String title,String... childs){
		LinearLayout layout_root =new LinearLayout(context);
		layout_root.setOrientation(VERTICAL);//设置为纵向模式
		
		LayoutParams layoutParams_root =new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams_root.topMargin = (int) Util.dip2px(context, 10);
		layoutParams_root.leftMargin =layoutParams_root.topMargin;
		layoutParams_root.rightMargin =layoutParams_root.leftMargin;
		// Tags the group with its position among this view's children, such as 0 for the first
		// call, so a listener can read it from the clicked row's parent.
		layout_root.setTag(R.string.tag_key_fir,getChildCount());
		
		this.addView(layout_root,layoutParams_root);
		
		// When Util.IsEmpty reports the title as empty, no title view is added.
		if(!Util.IsEmpty(title)){
			//设置标题
			TextView textView_title = new TextView(context);
			textView_title.setTextColor(context.getResources().getColor(R.color.gray));
			textView_title.setTextSize(15);
			textView_title.setText(title);
			LayoutParams layoutParams_title =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			//设置间距
			layoutParams_title.bottomMargin =4;
			layoutParams_title.leftMargin =(int) Util.dip2px(context, 10);
			layout_root.addView(textView_title,layoutParams_title );
		}
		for(int i =0;i<childs.length;i++){
			// Each row comes from setting_listview_item and must contain the text view
			// setting_listview_item_text.
			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.setting_listview_item, null);
			TextView textView =(TextView) relativeLayout.findViewById(R.id.setting_listview_item_text);
			textView.setText(childs[i]);
			layout_root.addView(relativeLayout);
			relativeLayout.setOnClickListener(listener);
			// The row tag is the index within its group only, so the listener needs the group tag
			// to tell apart rows from different groups.
			relativeLayout.setTag(i);
			
			// Skipping after the last row puts dividers only between rows, so three rows give row,
			// line, row, line, row.
			if(i==childs.length-1)
				continue;
			View view =new View(context);
			view.setBackgroundColor(Color.GRAY);
			layout_root.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		}
		
	}
	
	
	
}
