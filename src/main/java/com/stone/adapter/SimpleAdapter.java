/*
 * List adapter that shows each string of its own list as one row of simple_tem. It reuses a
 * recycled row view when the list passes one in. setData replaces the whole list and redraws.
 */
package com.stone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.stone.accountbook.R;

import java.util.ArrayList;

/**
 * One line of text a row (layout simple_tem).
 */
public class SimpleAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> data;

	public SimpleAdapter(Context context) {
		this.context = context;
		data = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_tem, parent, false);
		TextView textView = (TextView) convertView.findViewById(R.id.simple_item_text);
		textView.setText(data.get(position));
		return convertView;
	}

	/**
	 * Copies into the adapter's own list, so later changes to the caller's list do not show until
	 * setData is called again.
	 */
	public void setData(ArrayList<String> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}
}
