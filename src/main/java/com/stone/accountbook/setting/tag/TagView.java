/*
 * Lays out tags as wrapping left-to-right rows of text views and lets the user delete them.
 * addText measures each label with its own Paint and inserts both the view and a matching
 * TagViewItem at index 0, so the child list and arrayList stay parallel with the newest tag first.
 * A tap stores its index in nowClickIndex, which the confirm dialog later uses to remove the tag
 * from both lists and from Config.
 */
package com.stone.accountbook.setting.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.stone.accountbook.R;
import com.stone.config.Config;
import com.stone.widget.dialog.AlertDialog;

import java.util.ArrayList;

public class TagView extends ViewGroup {

	private final int leftMargin = 20;
	private final int topMargin = 20;
	private ArrayList<TagViewItem> arrayList;
	private Context context;
	private AlertDialog alertDialog;
	private int nowClickIndex;

	public TagView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int lineNum = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			TagViewItem item = arrayList.get(i);
			// wrap to the next line when the tag does not fit
			if (item.w + left + leftMargin > getWidth()) {
				lineNum++;
				left = 0;
			}
			// Rows are spaced by the current item's height plus topMargin, which lines up because
			// every tag gets the same text size and padding. Example: with width 300 and tags 100
			// wide, the first two go at x 0 and 120; the third needs 100+240+20=360 > 300, so it
			// starts row 1 at x 0.
			view.layout(left, (int) (lineNum * (item.h + topMargin)),
					(int) (left + item.w),
					(int) (lineNum * (item.h + topMargin) + item.h));
			left = (int) (left + item.w + leftMargin);
			view.setOnClickListener(clickListener);
			// Index tags are reassigned on every layout, so after a removal each tap still maps to
			// the right list position.
			view.setTag(i);
		}
	}

	OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			nowClickIndex=(Integer) v.getTag();
			// the last three tags are the basic ones and cannot be deleted
			if(nowClickIndex>=getChildCount()-3)
				Toast.makeText(context, "不能删除基本标签", Toast.LENGTH_SHORT).show();
			else
			alertDialog.show();
		}
	};
	
	
	private void init() {
		arrayList = new ArrayList<TagViewItem>();
		alertDialog=new AlertDialog(context, new AlertDialog.AlterDialogOnclickListenter() {
			
			public void AlterDialogonClick(int flag) {
				// Only CONFIRM deletes. The list and the view are removed at the same index so they
				// stay aligned.
				if(AlertDialog.CONFIRM==flag)
				{
					arrayList.remove(nowClickIndex);
					removeViewAt(nowClickIndex);
					// Count after removal minus the index gives the tag's position in insertion
					// order, oldest first: with 5 tags, tapping index 1 passes 4 - 1 = 3.
					Config.getInstance().deleteTag(getChildCount() - nowClickIndex);
				}
			}
		});
		alertDialog.setTitle("温馨提示");
		alertDialog.setMessage("是否删除此标签?");
	}

	public void addText(String s) {
		int textPadding_l_r = 15;
		int textPadding_t_b = 10;
		TextView textView = new TextView(context);
		textView.setSingleLine(true);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundResource(R.drawable.normal_selector);
		textView.setTextSize(18);
		textView.setText(s);
		textView.setPadding(textPadding_l_r, textPadding_t_b, textPadding_l_r, textPadding_t_b);
		Paint paint = textView.getPaint();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		TagViewItem item = new TagViewItem();
		arrayList.add(0, item);
		item.w = paint.measureText(s) + textPadding_l_r * 2;
		item.h = fontMetrics.bottom - fontMetrics.top + textPadding_t_b * 2;
		addView(textView, 0);
	}

	public void addText(String[] arr) {
		for (int i = 0; i < arr.length; i++) {
			addText(arr[i]);
		}
	}
}
