/*
 * Shows a record's pictures: the intent carries them as one ';'-separated string, which is split
 * into a list for PicGalleryView, and a single tap closes the screen.
 */
package com.stone.accountbook.details;

import android.os.Bundle;

import com.stone.accountbook.R;
import com.stone.base.BaseActivity;
import com.stone.tools.Util;
import com.stone.widget.picgallery.PicGalleryView;

import java.util.ArrayList;

public class AccountDetailsPicActivity extends BaseActivity
{
	public static final String TAG_DATA = "data";
	PicGalleryView galleryView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail_pic_layout);
		init();
	}

	void init()
	{
		galleryView = (PicGalleryView) findViewById(R.id.account_detail_pic_view);
		String data = getIntent().getStringExtra(TAG_DATA);
		// A missing or empty string closes the screen before the gallery receives any data.
		if (Util.IsEmpty(data))
		{
			finish();
			return;
		}
		// For "a;b" the gallery gets two entries; String.split drops trailing empty pieces, so
		// "a;" gives one.
		String[] strings = data.split(";");
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++)
		{
			arrayList.add(strings[i]);
		}
		galleryView.setData(arrayList);
		galleryView.setSingleClickListener(new PicGalleryView.SingleClickListener()
		{
			@Override
			public void singleClick()
			{
				finish();
			}
		});

	}
}
