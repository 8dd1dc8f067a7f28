/*
 * Adapter for DialogList rows. Each list_dialog_item row shows the item's icon and text, plus a
 * checkbox image for isSelect when checkbox mode is on. setData and clear replace the adapter's
 * own copy of the list and redraw, and setIsCheckBoxShow redraws too. setIsOneChoose only stores
 * its flag without redrawing.
 */
package com.stone.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.stone.accountbook.R;

import java.util.ArrayList;

/**
 * Rows of DialogList: icon and text, and in checkbox mode whether the row is selected.
 */
public class DialogListAdapter extends BaseAdapter {

	/**
	 * Public, so items such as isSelect can be changed in place. Changes made that way show only
	 * after notifyDataSetChanged.
	 */
	public ArrayList<DialogListItem> arrayList;
	public boolean isShowCheckBox;
	public boolean isOneChoose;
	Context context;

	public DialogListAdapter(Context context) {
		this.context = context;
		arrayList = new ArrayList<DialogListItem>();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, parent, false);
		DialogListItem item = arrayList.get(position);
		ImageView imageView_icon = (ImageView) convertView.findViewById(R.id.list_dialog_item_img_icon);
		TextView textView_title = (TextView) convertView.findViewById(R.id.list_dialog_item_title);
		ImageView imageView_check = (ImageView) convertView.findViewById(R.id.list_dialog_item_img);
		imageView_icon.setImageResource(item.imgRes);
		textView_title.setText(item.text);
		// Both branches set visibility, so a recycled row never keeps the checkbox state of the
		// row it showed before.
		if (isShowCheckBox) {
			imageView_check.setImageResource(item.isSelect ? android.R.drawable.checkbox_on_background
					: android.R.drawable.checkbox_off_background);
			imageView_check.setVisibility(View.VISIBLE);
		} else {
			imageView_check.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setIsCheckBoxShow(boolean isShow) {
		isShowCheckBox = isShow;
		notifyDataSetChanged();
	}

	public void setIsOneChoose(boolean isOneChoose) {
		this.isOneChoose = isOneChoose;
	}

	public void setData(ArrayList<DialogListItem> arrayList) {
		this.arrayList.clear();
		this.arrayList.addAll(arrayList);
		notifyDataSetChanged();
	}

	public void clear() {
		arrayList.clear();
		notifyDataSetChanged();
	}
}
