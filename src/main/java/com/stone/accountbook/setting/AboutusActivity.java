/*
 * An about screen with the shared top bar. The back button closes the activity. The right-hand
 * text is given a share label but is set to GONE, so it takes no space and gets no listener.
 */
package com.stone.accountbook.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.base.BaseActivity;

/**
 * 关于我们
 * */
public class AboutusActivity extends BaseActivity implements View.OnClickListener {
	TextView textView_title, textView_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		init();

	}

	private void init() {
		findViewById(R.id.top_title_back_btn).setOnClickListener(this);

		textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText("关于我们");
		textView_more = (TextView) findViewById(R.id.top_title_more_text);
		textView_more.setText("分享");
		textView_more.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so that case is the only one that
		// can arrive.
		switch (v.getId()) {
		case R.id.top_title_back_btn:
			finish();
			break;
		}

	}
}
