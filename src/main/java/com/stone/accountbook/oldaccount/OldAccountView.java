/*
 * A tab page that takes its layout from getViewId. Its only setup, run from the constructor,
 * writes the tab's title string into the shared top-bar title. Its show and hide hooks do nothing.
 */
package com.stone.accountbook.oldaccount;

import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.base.BaseActivity;
import com.stone.tabbar.BaseView;

public class OldAccountView extends BaseView {

	TextView textView_title;

	public OldAccountView(BaseActivity context) {
		super(context);
		init();
	}

	@Override
	public void onViewShow() {

	}

	@Override
	public void onViewHide() {

	}

	@Override
	public int getViewId() {

		return R.layout.old_account_view_layout;
	}

	private void init() {
		textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText(R.string.tabbar_thi);
	}
}
