/*
 * Hosts the app's tabbed main screen. On creation it turns on analytics online config and crash
 * reporting outside debug builds, syncs feedback, checks for updates and enables push, then builds
 * the tab bar over the view container. The back key shows the dialog inherited from BaseActivity
 * instead of leaving at once, and only its CONFIRM button finishes the activity. A RESULT_OK from
 * the detail or create screen refreshes whichever of the today, month and setting views the tab
 * bar holds. Avatar and nickname results go straight to the setting view.
 */
package com.stone.accountbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.stone.accountbook.setting.SettingChangeTextActivity;
import com.stone.accountbook.setting.SettingView;
import com.stone.app.CrashReportHandler;
import com.stone.app.StoneApp;
import com.stone.base.BaseActivity;
import com.stone.tabbar.MainTabbar;
import com.stone.tabbar.ViewContainer;
import com.stone.widget.dialog.AlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import jalraria.update.StoneUpdate;

public class MainActivity extends BaseActivity{
	
	ViewContainer container;
	
	public MainTabbar mainTabbar;
	
	ViewPager pager;
	
	/**
	 * Request codes matched in onActivityResult; a RESULT_OK for either one triggers the same
	 * refreshData call.
	 */
	public static final int REQUEST_CODE_DETAIL = 0;
	
	public static final int REQUEST_CODE_CREATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Online config and crash capture run only when StoneApp.isDebug is false; feedback,
		// update and push below run in every build.
		if(!StoneApp.isDebug){
			/**umeng online config*/
			MobclickAgent.updateOnlineConfig(this);
			/**crash report handle*/
			CrashReportHandler.attach(this);
		}
		
		new FeedbackAgent(this).sync();
		
		new StoneUpdate(this).checkUpdate();
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();//友盟推送

		// init must run after setContentView, because it looks up the container in the inflated
		// layout.
		init();
	}

	/**
	 * init all
	 * */
	private void init(){
		
		container = (ViewContainer)findViewById(R.id.main_view_container);
		
		mainTabbar = new MainTabbar(this, container);
		
		mainTabbar.switchTabbar(0);
		
        // The dialog comes from BaseActivity. Setting its message here means the back key later
        // shows this question about quitting the account book.
        alertDialog.setMessage("是否退出记账本?");
	}
	
	@Override
	public void AlterDialogonClick(int which) {
		super.AlterDialogonClick(which);
		switch (which) {
		// Only CONFIRM finishes the activity; any other value only gets the base handling.
		case AlertDialog.CONFIRM:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is intercepted; repeat events from holding the key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			alertDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_DETAIL:
			if(resultCode == RESULT_OK){
				refreshData();
			}
			break;
		case REQUEST_CODE_CREATE:
			if(resultCode == RESULT_OK){
				refreshData();
			}
			break;
		// Camera and local-picture results both carry the new avatar path under the "data" extra,
		// and only RESULT_OK applies it.
		case SettingView.REQUESTCODE_CAMERA:
		case SettingView.REQUESTCODE_LOCAL:
			if(mainTabbar.settingView != null && resultCode == RESULT_OK)
				mainTabbar.settingView.loadIcon(data.getStringExtra("data"));//修改头像1
			break;
		// A nickname result is applied whenever data is present, whatever the result code.
		case SettingView.REQUESTCODE_NICKNAME:
			if(mainTabbar.settingView != null && data != null)
				mainTabbar.settingView.loadNickName(data.getStringExtra(SettingChangeTextActivity.TAG_INTENT_DATA));//修改昵称1
			break;
		}
	}
	
	/**
	 * refresh all view data
	 * */
	public void refreshData(){
		/**刷新今天的详表*/
		if(mainTabbar.todayView != null)
			mainTabbar.todayView.pulldownRefreshView.openRefresh();
		
		/**刷新月报表*/
		if(mainTabbar.monthView != null)
			mainTabbar.monthView.setData();
		
		/**刷新今日总支/总收统计*/
		if(mainTabbar.settingView != null)
			mainTabbar.settingView.refreshTodayMoney();
	}

}
