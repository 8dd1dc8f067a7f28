/*
 * Builds a vertical list of tappable rows, each inflated from choose_item, and reports taps
 * through two listener interfaces. The two-list setData checks its input, then refresh rebuilds
 * every view: for each group, a clickable title tagged with the group index, followed by a rounded
 * block of rows. The varargs setData instead appends one rounded block of rows with no title, so
 * callers must call clear first to replace what is shown. Each row's tag is an int index that the
 * item listener passes on unchanged.
 */
package com.stone.accountbook.choose;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stone.accountbook.R;

import java.util.ArrayList;

public class ChooseView extends LinearLayout{
	
	/**
	 * Number of groups, equal to the sizes of arrayList_title and childs whenever the checked
	 * setData accepts its input.
	 */
	int groupNum;
	
	ArrayList<String> arrayList_title;
	
	ArrayList<ArrayList<String>> childs;
	
	/**
	 * These margins are plain numbers given straight to LayoutParams, so they are in pixels, not
	 * density-independent units.
	 */
	final int LEFT_MARGIN = 20;
	
	final int TOP_MARGIN = 20;
	
	final int RIGHT_MARGIN = 20;
	
	final int TOP_MARGIN_TEXT = 15;
	
	Context context;
	
	public ChooseView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public ChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(0, 0, 0, 20);
	}
	
	/**
	 * set view data
	 * @param strings_parent[]: parent view(must horizontal)
	 * @param strings_chile[][]: child view(must vertical)
	 * <br/>
	 * key1:value1 ...<br/>
	 * key2:value1, value2 ...<br/>
	 * <br/>
	 * this example show:<br/>
	 * 		key1
	 * 			value1
	 * 			value2
	 * 			value3
	 * 		key2
	 * 			value1
	 * 			value2
	 * */
	public void setData(ArrayList<String> strings_parent, ArrayList<ArrayList<String>> strings_chile){
		
		// Rejects empty or mismatched input, logging and leaving the current views untouched. For
		// example, 2 titles with 3 child lists is refused.
		if(strings_parent.size() == 0 || strings_chile.size() == 0 || strings_parent.size() != strings_chile.size()){
			Log.e("stone_tag", "data can not use");
			return;
		}else{
			arrayList_title = strings_parent;
			childs = strings_chile;
			groupNum = strings_parent.size();
			refresh();
		}
		
	}
	
	public void setData(String ... strings){
		
		// One params object serves both setLayoutParams and addView for the single rounded block.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = TOP_MARGIN;
		params.leftMargin = LEFT_MARGIN;
		params.rightMargin = RIGHT_MARGIN;
		
		LinearLayout linearLayout1 = new LinearLayout(context);
		linearLayout1.setOrientation(VERTICAL);
		linearLayout1.setBackgroundResource(R.drawable.rounded_corner_bg);
		linearLayout1.setLayoutParams(params);
		linearLayout1.setPadding(0, 0, 0, 0);
		addView(linearLayout1, params);
		
		// Row tags are the array positions 0 to length-1, which match the index ChooseActivity
		// uses to read its tag array.
		for(int j = 0; j < strings.length; j++){
			LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.choose_item, null);
			TextView textView = (TextView) linearLayout.findViewById(R.id.choose_item_text);
			View view_line = linearLayout.findViewById(R.id.choose_item_line);
			linearLayout.setOnClickListener(clickListener_item);
			linearLayout.setTag(j);
			linearLayout.setPadding(0, 0, 0, 0);
			textView.setText(strings[j]);
			linearLayout1.addView(linearLayout);
			// The last row hides its divider line, and INVISIBLE still keeps the line's space, so
			// that row stays the same height as the others.
			if(j == strings.length -1)
				view_line.setVisibility(View.INVISIBLE);
		}
		
	}
	
	public void clear(){
		removeAllViews();
	}
	
	private void refresh(){
		
		// refresh replaces rather than appends, so a second call to the checked setData shows only
		// the new data.
		if(this.getChildCount() != 0)
			removeAllViews();
		
		// With group sizes 2 and 3, the rows get tags 0,1 and then 2,3,4. A listener must map this
		// flat index back to a group itself.
		int j = 0;
		
		for(int i = 0; i < groupNum; i++){
			
			TextView textView = new TextView(context);
			textView.setTag(i);
			textView.setOnClickListener(clickListener_group);
			
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setBackgroundResource(R.drawable.rounded_corner_bg);
			linearLayout.setOrientation(VERTICAL);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = TOP_MARGIN_TEXT;
			params.leftMargin = LEFT_MARGIN;
			params.rightMargin = RIGHT_MARGIN;
			textView.setText(arrayList_title.get(i));//set group name
			
			// A copy is passed because params is reused below with a different top margin for the
			// group's row block.
			addView(textView, new LinearLayout.LayoutParams(params));
			
			params.topMargin = TOP_MARGIN;
			
			for(int k = 0; k < childs.get(i).size(); k++){
				
				LinearLayout linearLayout1 = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.choose_item, null);
				
				TextView textView_child = (TextView) linearLayout1.findViewById(R.id.choose_item_text);
				textView_child.setText(childs.get(i).get(k));//set item data
				
				linearLayout.addView(linearLayout1);
				
				// each item carries its own running index across all groups
				linearLayout1.setOnClickListener(clickListener_item);
				linearLayout1.setTag(j);
				j++;
			}
			addView(linearLayout, params);
		}
	}
	
	OnClickListener clickListener_group = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicks that arrive before a listener is set are ignored.
			if(groupClickListener != null){
				groupClickListener.onGroupClick((Integer)v.getTag());
			}
		}
	};
	
	OnClickListener clickListener_item = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(itemOnClickListener != null){
				itemOnClickListener.onItemClick((Integer)v.getTag());
			}
		}
	};
	
	GroupClickListener groupClickListener;
	ItemOnClickListener itemOnClickListener;
	
	public void setGroupClickListener(GroupClickListener groupClickListener){
		this.groupClickListener = groupClickListener;
	}
	
	public void setItemOnClickListener(ItemOnClickListener itemOnClickListener){
		this.itemOnClickListener =itemOnClickListener;
	}
	
	/**
	 * Receives the group index read from the tapped title's tag.
	 */
	public interface GroupClickListener{
		abstract void onGroupClick(int index);
	}
	
	/**
	 * Receives the flat row index read from the tapped row's tag.
	 */
	public interface ItemOnClickListener{
		abstract void onItemClick(int index);
	}
}
