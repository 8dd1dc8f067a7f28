/*
 * Builds a screen frame inside a vertical LinearLayout: a blue top bar of fixed height above the
 * given content view. The bar has a back label on the left, a centred title and a done label on
 * the right. The back label cancels and closes the Activity, so the context must be an Activity.
 * The done label hands control to the caller through ClipFinish.ok().
 */
package com.stone.widget.icon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stone.tools.Util;

public class InitLayout {

	public InitLayout(final Context context, LinearLayout father, RelativeLayout include_top, View content,
			final ClipFinish finish) {
		father.setBackgroundColor(Color.WHITE);
		father.setOrientation(LinearLayout.VERTICAL);
		
		include_top.setBackgroundColor(Color.BLUE);
		// The bar is added first so it sits above the content, as wide as the screen.
		father.addView(include_top, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int)Util.dip2px(context, 50)));
		// MATCH_PARENT height in a vertical LinearLayout lets the content take the space left
		// below the bar.
		father.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView textView_1 = new TextView(context);
		textView_1.setText("返回");
		textView_1.setTextSize(18);
		textView_1.setTextColor(Color.WHITE);
		textView_1.setOnClickListener(new OnClickListener() {

			// Reports RESULT_CANCELED to whatever started this activity for a result, then
			// finishes it; throws ClassCastException if context is not an Activity.
			@Override
			public void onClick(View v) {
				((Activity) context).setResult(Activity.RESULT_CANCELED);
				((Activity) context).finish();

			}
		});
		RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
		params_1.leftMargin = (int)Util.dip2px(context, 15);
        params_1.addRule(RelativeLayout.CENTER_VERTICAL);
		include_top.addView(textView_1,params_1);

		TextView textView_2 = new TextView(context);
		textView_2.setText("裁剪图片");
		textView_2.setTextSize(18);
		textView_2.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams params_2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
		params_2.addRule(RelativeLayout.CENTER_IN_PARENT);
		include_top.addView(textView_2,params_2);

		TextView textView_3 = new TextView(context);
		textView_3.setText("完成");
		textView_3.setTextSize(18);
		textView_3.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams params_3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
		// Both side labels are vertically centred and kept Util.dip2px(context, 15) from their
		// edge; ALIGN_PARENT_RIGHT puts the done label at the right.
		params_3.rightMargin = (int)Util.dip2px(context, 15);
        params_3.addRule(RelativeLayout.CENTER_VERTICAL);
        params_3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		include_top.addView(textView_3,params_3);
		
		
		textView_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish.ok();

			}
		});

	}

	/**
	 * Callback for the done label; the caller decides what finishing means.
	 */
	public interface ClipFinish {

		public void ok();
	}
}
