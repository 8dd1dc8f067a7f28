/*
 * Shows the first-run guide: four full-screen image pages are built from the lead_item layout and
 * handed to a LeadView. Only the last page's start button gets a click listener; pressing it opens
 * the main screen if an account is logged in, or the login screen otherwise, and then closes the
 * guide.
 */
package com.stone.accountbook.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.login.LogInActivity;
import com.stone.config.AccountManager;
import com.stone.tools.Util;
import com.stone.widget.LeadView;

public class LeadActivity extends Activity implements View.OnClickListener {

	LeadView leadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme comes before setContentView, so the guide gets the splash theme.
		this.setTheme(R.style.splashTheme);
		setContentView(R.layout.lead_layout);
		init();
	}

	private void init() {
		int[] res = { R.drawable.lead_fir, R.drawable.lead_two,
				R.drawable.lead_three, R.drawable.lead_four };
		leadView = (LeadView) findViewById(R.id.lead_view);
		View[] view = new View[res.length];
		ImageView[] imageViews = new ImageView[res.length];
		for (int i = 0; i < res.length; i++) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.lead_item, null);
			ImageView img = (ImageView) layout.findViewById(R.id.lead_item_img);
			Button btn = (Button) layout.findViewById(R.id.lead_item_begin);
			img.setImageResource(res[i]);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
			// Each image is stretched to the screen's width and height so every page fills the
			// display.
			params.width = Util.GetScreenWidth(this);
			params.height = Util.GetScreenHeight(this);
			img.setLayoutParams(params);
			view[i] = layout;
			// only the last page shows the start button
			if (i == imageViews.length - 1)
				btn.setOnClickListener(this);
			else
				btn.setVisibility(View.GONE);
		}

		leadView.setResource(view);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (AccountManager.getInstance().isLogIn())
			intent.setClass(this, MainActivity.class);
		else
			intent.setClass(this, LogInActivity.class);
		startActivity(intent);
		// Finishing here keeps the guide off the back stack, so pressing back on the next screen
		// does not return to it.
		finish();
	}

}
