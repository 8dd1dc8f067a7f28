/*
 * Shows one account record, looked up by its time, and lets the user edit it, delete it or view
 * its pictures. The time comes from the intent or, if the intent has none, from the time Config
 * stored when this screen was last destroyed. The top-right more menu edits through
 * CreateActivity, whose returned record replaces dbItem and is redrawn by setData, or deletes
 * after confirmation; both paths set RESULT_OK so the opener reloads. Tapping the image opens
 * AccountDetailsPicActivity with the record's ';'-separated picture list.
 */
package com.stone.accountbook.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.accountbook.create.CreateActivity;
import com.stone.base.BaseActivity;
import com.stone.config.Config;
import com.stone.db.DbHelper;
import com.stone.db.DbItem;
import com.stone.http.imageloader.ImageLoader;
import com.stone.tools.Util;
import com.stone.widget.dialog.AlertDialog;
import com.stone.widget.dialog.DialogList;
import com.stone.widget.dialog.DialogListItem;
import com.stone.widget.dialog.TopMorePopupWindow;

import java.util.ArrayList;

public class AccountDetailsActivity extends BaseActivity implements
		View.OnClickListener
{
	public static final String TAG_DATA = "data";
	Button button_back;
	TextView textView_title, textView_more;
	TopMorePopupWindow morePopupWindow;
	final int REQUEST_CODE_EDIT = 0;
	AlertDialog alertDialog;

	DbItem dbItem;

	long time;

	/**
	 * Menu labels; their indexes are the positions the more menu's click switch handles, 0 for
	 * edit and 1 for delete.
	 */
	final String[] strings = new String[] { "编辑", "删除" };

	DialogList dialogShare;

	/**
	 * Order matters: setData fills these views from a parallel array of title, money, type, time
	 * and mark, and styles index 1 as money.
	 */
	int[] textIds = new int[] { R.id.detail_title, R.id.detail_money,
			R.id.detail_type, R.id.detail_time, R.id.detail_tag };

	TextView[] textViews = new TextView[textIds.length];
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_layout);
		init();
	}

	private void init()
	{
		textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText("详情");
		textView_more = (TextView) findViewById(R.id.top_title_more_text);
		textView_more.setText("更多");
		textView_more.setOnClickListener(this);
		button_back = (Button) findViewById(R.id.top_title_back_btn);
		button_back.setOnClickListener(this);

		// -1 means no time was passed.
		time = getIntent().getLongExtra(TAG_DATA, -1);
		// 没有传入时间时使用上次保存的时间
		if (time == -1)
		{
			time = Config.getInstance().getDetailsTime();
		}

		// Still -1 means neither source had a time, so the screen closes before any view is bound
		// or any record is queried.
		if (time == -1)
		{
			finish();
			showToast("数据错误");
			return;

		}
		dbItem = dbHelper.selectItem(time);
		// 绑定
		for (int i = 0; i < textIds.length; i++)
		{
			textViews[i] = (TextView) findViewById(textIds[i]);
		}

		// 绑定图片
		imageView = (ImageView) findViewById(R.id.detail_img);
		imageView.setOnClickListener(this);
		// On high-resolution screens the image height becomes 60 plus Util.dip2px of 170.
		if (Util.isHighResolution(this))
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			layoutParams.height = (int) (60 + Util
					.dip2px(AccountDetailsActivity.this, 170));
			imageView.setLayoutParams(layoutParams);
		}

		// 设置数据
		setData();

		morePopupWindow = new TopMorePopupWindow(this);
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++)
			arrayList.add(strings[i]);
		morePopupWindow.setData(arrayList);
		morePopupWindow.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						morePopupWindow.dismiss();
						switch (position)
						{
						case 0:
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable(CreateActivity.TAG_DATA, dbItem);
							intent.putExtras(bundle);
							// CreateActivity gets the whole record under its TAG_DATA. The edited
							// record comes back under TAG_DATA.
							intent.putExtra(CreateActivity.TAG_IS_RECREATE, true);
							intent.setClass(AccountDetailsActivity.this,
									CreateActivity.class);
							startActivityForResult(intent, REQUEST_CODE_EDIT);
							break;
						case 1:
							// alertDialog is assigned further down in init, before any menu click
							// can arrive.
							alertDialog.show();
							break;
						case 2:
							dialogShare.show();
							break;
						}

					}

				});

		alertDialog = new AlertDialog(this,
				new AlertDialog.AlterDialogOnclickListenter()
				{
					@Override
					public void AlterDialogonClick(int index)
					{
						// Only CONFIRM deletes. RESULT_OK lets the caller reload its list.
						if (index == AlertDialog.CONFIRM)
						{
							dbHelper.delete(DbHelper.TBL_NAME, dbItem);
							showToast("删除成功");
							setResult(RESULT_OK);
							finish();
						}
					}
				});
		alertDialog.setMessage("确认删除该条记录?");

		dialogShare = new DialogList(this, new DialogList.DialogListItemClick()
		{

			@Override
			public void oneChoose(int index)
			{

			}

			@Override
			public void moreChoose(ArrayList<Integer> list)
			{

			}

			@Override
			public void itemClick(int index)
			{
				switch (index)
				{

				}
			}
		});
		dialogShare.setTitle("分享到");
		// Labels pair by index with the icons in imgIds, so both arrays must keep the same length
		// and order.
		String[] shares = new String[] { "QQ好友", "QQ空间", "微信好友", "微信朋友圈",
				"新浪微博" };
		int[] imgIds = new int[] { R.drawable.qq, R.drawable.qq_zone,
				R.drawable.wei_xin, R.drawable.wei_xin_peng_you_quan,
				R.drawable.wei_bo_icon };
		ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
		for (int i = 0; i < shares.length; i++)
		{
			DialogListItem dialogListItem = new DialogListItem();
			dialogListItem.text = shares[i];
			dialogListItem.imgRes = imgIds[i];
			list.add(dialogListItem);
		}
		dialogShare.setData(list);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_title_back_btn:
			finish();
			break;
		case R.id.top_title_more_text:
			// Anchored top-right with an x offset of 10 and a y offset of one and a half title
			// heights, e.g. 60 for a 40-pixel view.
			morePopupWindow
					.showAtLocation(textView_more, Gravity.RIGHT
							| Gravity.TOP, 10, textView_more.getHeight()
							+ textView_more.getHeight() / 2);
			break;
		case R.id.detail_img:
			Intent intent = new Intent();
			// Passes the full ';'-separated imgUri string; the picture screen splits it and closes
			// if it is empty.
			intent.putExtra(AccountDetailsPicActivity.TAG_DATA, dbItem.imgUri);
			intent.setClass(this, AccountDetailsPicActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case REQUEST_CODE_EDIT:
			if (resultCode == RESULT_OK)
			{
				// Set here so the screen that opened this one reloads, even though this screen
				// stays open showing the edited record.
				setResult(RESULT_OK);
				dbItem = (DbItem) data.getSerializableExtra(TAG_DATA);
				setData();
			}
			break;
		}
	}

	/**
	 * Fills the five text views by index from a local array that parallels textIds. Money gets a ￥
	 * suffix and only that last character is coloured blue, so 12.5 shows as "12.5￥" with a blue
	 * ￥. Type is shown with 消费 appended, and time is formatted by Util.getTimeThird.
	 */
	void setData()
	{
		String[] strings = new String[] { dbItem.title, dbItem.money + "￥",
				dbItem.type + "消费", Util.getTimeThird(dbItem.time),
				dbItem.mark };

		for (int i = 0; i < textIds.length; i++)
		{
			if (i == 1)
			{
				SpannableString spannableString = new SpannableString(
						strings[i]);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(
						getResources().getColor(R.color.blue));
				spannableString.setSpan(blueSpan, strings[i].length() - 1,
						strings[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textViews[i].setText(spannableString);
			}
			else
			{
				textViews[i].setText(strings[i]);
			}

		}
		if (!Util.IsEmpty(dbItem.imgUri))
		{
			// Only the first of the ';'-separated URIs is shown here, with no_pic as the
			// placeholder; the full list goes to the picture screen.
			ImageLoader.getInstance().disPlayImage(imageView,
					dbItem.imgUri.split(";")[0], R.drawable.no_pic);
		}
		else
		{
			imageView.setImageResource(R.drawable.no_pic);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Saved so a later launch without TAG_DATA reopens this record; after the early finish in
		// init the stored value is -1.
		Config.getInstance().setDetailsTime(time);
	}
}
