/*
 * A settings tab page that shows the current account's avatar, nickname and today's spending, plus
 * two grouped option lists built by SettingListView. Everything is wired up once in init, called
 * from the constructor. The record loaded there from the account database, personInfo, is the
 * shared state that the click handlers, loadIcon and loadNickName read and write back. Screens
 * that return a result are started through the hosting activity with the REQUESTCODE values.
 * loadIcon, loadNickName and refreshTodayMoney are the public entry points for pushing new values
 * into the page.
 */
package com.stone.accountbook.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.details.AccountDetailsPicActivity;
import com.stone.accountbook.setting.tag.TagEditActivity;
import com.stone.base.BaseActivity;
import com.stone.config.AccountManager;
import com.stone.db.PersonInfo;
import com.stone.help.GetTodayMoney;
import com.stone.http.imageloader.ImageLoader;
import com.stone.tabbar.BaseView;
import com.stone.tools.Util;
import com.stone.widget.SettingListView;
import com.stone.widget.dialog.AlertDialog;
import com.stone.widget.dialog.ProgressDialog;
import com.stone.widget.elasticity.ElasticityScrollView;
import com.stone.widget.icon.IconActivity;
import com.stone.widget.icon.IconConfig;
import com.stone.widget.img.RoundAngleImageView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import jalraria.update.StoneUpdate;

/**
 * 设置主页面设置
 * 
 */
public class SettingView extends BaseView implements View.OnClickListener {
	/**
	 * These request codes go to context.startActivityForResult, so the results arrive at the
	 * hosting activity and not at this view.
	 */
	public static final int REQUESTCODE_CAMERA = 100;// 相机拍照图片返回
	public static final int REQUESTCODE_LOCAL = 101;// 相册图片返回
	public static final int REQUESTCODE_NICKNAME = 102;// 修改昵称

	/**
	 * The tag is cast to Integer, so each item view must carry an Integer tag. 0 opens the tag
	 * editor. 1 only shows the confirmation dialog; the deletion itself runs from that dialog's
	 * confirm button.
	 */
	View.OnClickListener clickListener_soft = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch ((Integer) v.getTag()) {
			case 0:
				context.startActivity(new Intent().setClass(context,
						TagEditActivity.class));
				break;
			case 1:
				dialog_delete_data.show();
				break;
			}
		}
	};

	View.OnClickListener clickListener_sys = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch ((Integer) v.getTag()) {
			case 0:
				FeedbackAgent agent = new FeedbackAgent(context);
				agent.startFeedbackActivity();
				break;
			case 1:
				// The progress dialog goes up before the check starts and is dismissed inside the
				// callback, whatever flag comes back.
				final ProgressDialog dialog = new ProgressDialog(context);
				dialog.setText("检查更新中...");
				dialog.show();
				StoneUpdate update = new StoneUpdate(context);
				update.setCheckFinishListener(new StoneUpdate.CheckFinishListener() {
					@Override
					public void checkFinish(int resultFlag,
							UpdateResponse response) {
						// The no-update toast needs a response plus either flag 1 or a response
						// that UmengUpdateAgent.isIgnore marks as ignored. Flag 3 gets the timeout
						// toast. Any other flag gives no toast but still dismisses the dialog.
						if (response != null
								&& (resultFlag == 1 || UmengUpdateAgent
										.isIgnore(context, response))) {
							context.showToast("当前没有更新版本");
						}
						if (resultFlag == 3) {
							context.showToast("链接超时,请检查网络设置");
						}
						dialog.dismiss();
					}
				});
				update.checkUpdate();
				break;
			case 2:
				context.startActivity(new Intent().setClass(context,
						AboutusActivity.class));
				break;
			}
		}
	};

	TextView textView_title;

	SettingListView listView;
	private ElasticityScrollView scrollView;
	private LinearLayout layout_child;

	private AlertDialog dialog_icon, dialog_delete_data;
	private RoundAngleImageView imageView_icon;
	private TextView textView_nick;

	private PersonInfo personInfo;
	private TextView textView_today_money;
	private GetTodayMoney getTodayMoney;

	public SettingView(BaseActivity context) {
		super(context);
		init();
	}

	@Override
	public void onViewShow() {

	}

	@Override
	public void onViewHide() {
	}

	private void init() {
		textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText(R.string.tabbar_fourth);

		scrollView = (ElasticityScrollView) findViewById(R.id.setting_view_elasticity);
		// The child layout is inflated with no parent and then handed to the elastic scroll view.
		// The nickname view lives inside it, so it must be looked up on layout_child rather than
		// through the page's findViewById.
		layout_child = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.setting_view_child, null);
		textView_nick = (TextView) layout_child
				.findViewById(R.id.setting_nickname);
		textView_nick.setOnClickListener(this);
		scrollView.AddView(layout_child);

		listView = (SettingListView) findViewById(R.id.setting_view_list);
		// setData is called once per group with the click listener, the group header and then the
		// item labels.
		listView.setData(clickListener_soft, "软件设置", "消费标签","清除所有账单记录");
		listView.setData(clickListener_sys, "系统设置", "意见反馈", "版本升级", "关于我们");

		textView_today_money = (TextView) findViewById(R.id.setting_today_money);

		dialog_icon = new AlertDialog(context,
				new AlertDialog.AlterDialogOnclickListenter() {

					@Override
					public void AlterDialogonClick(int index) {
						switch (index) {
						case 0:
							toCamera();
							break;
						case 1:
							toLocal();
							break;
						}
					}
				});
		dialog_icon.setTitle("修改头像");
		dialog_icon.setMessage("选择修改方式");
		dialog_icon.setBtnTextLeft("相机");
		dialog_icon.setBtnTextRight("相册");

		dialog_delete_data = new AlertDialog(context,
				new AlertDialog.AlterDialogOnclickListenter() {
					@Override
					public void AlterDialogonClick(int index) {
						switch (index) {
						// After deleting, the context is cast to MainActivity to refresh the other
						// pages. Hosting this view in any other activity would throw
						// ClassCastException here.
						case AlertDialog.CONFIRM:
							deleteAllData();
							context.showToast("删除成功!");
							((MainActivity) context).refreshData();
							break;
						}
					}
				});
		dialog_delete_data.setTitle("温馨提示");
		dialog_delete_data.setMessage("数据删除后将无法恢复!您确定删除所有本地账单数据?");

		imageView_icon = (RoundAngleImageView) findViewById(R.id.setting_icon);
		imageView_icon.setOnClickListener(this);
		// Returning true consumes the long press, so the plain click handler for the avatar does
		// not fire as well.
		imageView_icon.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				dialog_icon.show();
				return true;
			}
		});

		// personInfo may be null. In that case the avatar and nickname keep their layout defaults,
		// and the click and load methods below skip their work.
		personInfo = context.getAccountDataBaseHelper().getData(
				AccountManager.getInstance().getAccount());
		if (personInfo != null) {
			ImageLoader.getInstance().disPlayImageForce(imageView_icon,
					personInfo.iconUrl, R.drawable.default_head_icon);
			textView_nick.setText(Util.IsEmpty(personInfo.nickName) ? "还没有昵称了(点击设置)"
					: personInfo.nickName);
		}

		getTodayMoney = new GetTodayMoney();
		// Concatenating with an empty string turns the value into a CharSequence, so it is shown
		// as text instead of being taken as a string resource id by setText(int).
		textView_today_money.setText(getTodayMoney.getTodayMoney(context) + "");
	}

	@Override
	public int getViewId() {
		return R.layout.setting_view_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_icon:
			// With no record, a click does nothing. With an empty icon path it shows a hint to
			// long-press. Otherwise it opens AccountDetailsPicActivity with the stored path.
			if (personInfo != null) {
				if (Util.IsEmpty(personInfo.iconUrl)) {
					context.showToast("还未设置头像了,长按图片设置头像");
				} else {

					Intent i = new Intent();
					i.putExtra(AccountDetailsPicActivity.TAG_DATA, personInfo.iconUrl);
					i.setClass(context, AccountDetailsPicActivity.class);
					context.startActivity(i);
				}
			}
			break;
		case R.id.setting_nickname:
			Intent intent = new Intent();
			intent.setClass(context, SettingChangeTextActivity.class);
			// The current nickname is sent only when a record exists. The type is always sent,
			// because the editor finishes at once without it.
			if (personInfo != null) {
				intent.putExtra(SettingChangeTextActivity.TAG_NAME,
						personInfo.nickName);
			}
			intent.putExtra(SettingChangeTextActivity.TAG_TYPE,
					SettingChangeTextActivity.TYPE_CHANGE_NICKNAME);
			context.startActivityForResult(intent, REQUESTCODE_NICKNAME);
			break;
		}

	}

	/**
	 * toCamera and toLocal differ only in the IconConfig type. The config travels as a
	 * Serializable in the bundle under IconActivity.TAG_CONFIG.
	 */
	private void toCamera() {
		IconConfig config = new IconConfig();
		config.setType(IconConfig.TYPE_CAMERA);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(IconActivity.TAG_CONFIG, config);
		intent.putExtras(bundle);
		intent.setClass(context, IconActivity.class);
		context.startActivityForResult(intent, REQUESTCODE_CAMERA);
	}

	private void toLocal() {
		IconConfig config = new IconConfig();
		config.setType(IconConfig.TYPE_LOCAL);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(IconActivity.TAG_CONFIG, config);
		intent.putExtras(bundle);
		intent.setClass(context, IconActivity.class);
		context.startActivityForResult(intent, REQUESTCODE_CAMERA);
	}

	/** 加载头像 */
	public void loadIcon(String filePath) {
		// The in-memory record is updated, saved through refreshData and then redrawn. With no
		// record, the path is dropped and neither the database nor the view changes.
		if (personInfo != null) {
			personInfo.iconUrl = filePath;
			context.getAccountDataBaseHelper().refreshData(personInfo);
			ImageLoader.getInstance().disPlayImageForce(imageView_icon,
					filePath, R.drawable.default_head_icon);
		}
	}

	/** 加载昵称 */
	public void loadNickName(String name) {
		// Same pattern as loadIcon: update the record, save it, then show the new name. Nothing
		// happens when no record was loaded.
		if (personInfo != null) {
			personInfo.nickName = name;
			context.getAccountDataBaseHelper().refreshData(personInfo);
			textView_nick.setText(name);
		}
	}

	/** 刷新今日消费 */
	public void refreshTodayMoney() {
		// Today's total is recomputed from scratch on each call, not adjusted from the shown
		// value.
		textView_today_money.setText(getTodayMoney.getTodayMoney(context) + "");
	}

	/**
	 * This removes only the data stored under the current account. Here it goes through
	 * context.dbHelper instead of getAccountDataBaseHelper.
	 */
	private void deleteAllData() {
		context.dbHelper
				.deleteAll(AccountManager.getInstance().getAccount());
	}

}
