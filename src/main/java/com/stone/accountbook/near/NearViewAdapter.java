/*
 * Backs the near list with DbItem records and recycles rows through a ViewHolder kept in each
 * row's tag. getView fills in the title, remark, first thumbnail and formatted time, puts 暂无 or a
 * placeholder image in place of empty fields, and enlarges the image on high-resolution screens.
 * setData appends to the held list and clear empties it, and each notifies the list.
 */
package com.stone.accountbook.near;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.db.DbItem;
import com.stone.http.imageloader.ImageLoader;
import com.stone.tools.Util;
import com.stone.widget.img.RoundAngleImageView;

import java.util.ArrayList;

public class NearViewAdapter extends BaseAdapter {

	/**
	 * NearView reads this list directly when handling clicks, and setData appends to it.
	 */
	public ArrayList<DbItem> data;
	
	Context context;
	
	public NearViewAdapter(Context context) {
		this.context = context;
		data = new ArrayList<DbItem>();
	}
	
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("adapter", "come in adapter");
		ViewHolder holder;
		// convertView is null only when no row is available for reuse; in that case the layout is
		// inflated and its child views are cached in the tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.today_view_item, null);
			holder = new ViewHolder();
			holder.imageView = (RoundAngleImageView) convertView.findViewById(R.id.today_item_img);
			holder.textView_title = (TextView) convertView.findViewById(R.id.today_item_title);
			holder.textView_content = (TextView) convertView.findViewById(R.id.today_item_remark);
			holder.textView_time = (TextView) convertView.findViewById(R.id.today_item_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//高分辨率适配
		if (Util.isHighResolution(context))
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
			// On high-resolution screens the image becomes 100dp plus 30px wide and 75dp plus 20px
			// high.
			layoutParams.width =(int) ( Util.dip2px(context, 100) + 30);
			layoutParams.height = (int) (Util.dip2px(context, 75) + 20); 
			holder.imageView.setLayoutParams(layoutParams);
		}
		
		//title数据处理
		if (Util.IsEmpty(data.get(position).title))
		{
			holder.textView_title.setText("暂无");
		}else {
			holder.textView_title.setText(data.get(position).title);
		}
		//content数据处理
		if (Util.IsEmpty(data.get(position).mark))
		{
			holder.textView_content.setText("暂无");
		}else {
			holder.textView_content.setText(data.get(position).mark);
		}
		//图片处理
		if (!Util.IsEmpty(data.get(position).img_thumbnail_uri))
		{
			// img_thumbnail_uri may hold several uris joined by ';' and only the first is shown,
			// so "a;b" shows a, with no_pic as the fallback drawable.
			ImageLoader.getInstance().disPlayImage(holder.imageView, data.get(position).img_thumbnail_uri.split(";")[0], R.drawable.no_pic);
		}else {
			// The placeholder is set explicitly so a recycled row does not keep the previous
			// record's picture.
			holder.imageView.setImageResource(R.drawable.no_pic);
		}
		//时间
		holder.textView_time.setText(Util.convertTime(data.get(position).time));
		return convertView;
	}

	public void setData(ArrayList<DbItem> data)
	{
		// An empty list leaves the held data unchanged and skips the notify.
		if (data.size() != 0)
		{
			for(int i = 0 ; i < data.size() ; i ++)
			{
				this.data.add(data.get(i));
			}
			notifyDataSetChanged();
		}
	}
	
	public void clear()
	{
		// Adapter views are refreshed right after the list empties, so no row still points at a
		// removed record.
		data.clear();
		this.notifyDataSetChanged();
	}
	
	class ViewHolder
	{
		TextView textView_title;
		
		TextView textView_content;
		
		RoundAngleImageView imageView;
		
		TextView textView_time;
		
	}
}
