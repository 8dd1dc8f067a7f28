/*
 * Wraps the Umeng update agent with a custom dialog. checkUpdate asks the agent, and the listener
 * passes every result to an optional CheckFinishListener. On status 0 it shows the dialog, unless
 * the user ignored that version and it is not forced. A version is forced when its first
 * dot-separated number exceeds the installed one. OK installs an already downloaded file or starts
 * a download; Cancel finishes the Activity on a forced update, and otherwise can record the
 * ignore.
 */
package jalraria.update;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.stone.accountbook.R;
import com.stone.app.StoneApp;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class StoneUpdate {

	Context context;

	public StoneUpdate(Context context) {
		this.context = context;
		init();
	}

	StoneUpdateDialog dialog;
	UpdateResponse updateInfo;
	boolean isForceUpdate;

	/**
	 * Auto popup is turned off so this dialog is the only prompt, and checks are not limited to
	 * Wi-Fi.
	 */
	void init() {
		dialog = new StoneUpdateDialog(context);
		dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.umeng_update_id_ok:
					// 判断文件是否已经下载
					File file = UmengUpdateAgent.downloadedFile(context,
							updateInfo);
					if (file != null) {
						// 文件已拿到, 直接安装
						UmengUpdateAgent.startInstall(context, file);
						// Returning skips dismiss, so the dialog stays open while the installer
						// starts.
						return;
					} else {
						UmengUpdateAgent.startDownload(context, updateInfo);
					}
					break;
				case R.id.umeng_update_id_cancel:
					if (isForceUpdate) {
						// Needs an Activity context; forced updates leave no way to continue
						// without updating.
						Activity activity=(Activity) context;
						activity.finish();
						return;
					} else {
						if (dialog.box_ignore.isChecked()) {
							UmengUpdateAgent.ignoreUpdate(context, updateInfo);
						}
					}
					break;
				}
				dialog.dismiss();
			}
		});
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (checkFinishListener != null) {
					checkFinishListener.checkFinish(updateStatus, updateInfo);
				}
				switch (updateStatus) {
				case 0: // has update
					// Worked out before the ignore check, so an ignored version still prompts when
					// it is forced.
					isForceUpdate = isForceUpdate(updateInfo.version);
					if (UmengUpdateAgent.isIgnore(context, updateInfo)
							&& !isForceUpdate) {

					} else {
						// Kept for the button handler, which downloads or installs this response.
						StoneUpdate.this.updateInfo = updateInfo;

						if (isForceUpdate) {
							// A forced prompt cannot be dismissed by back or an outside touch, its
							// cancel button exits, and the ignore box is hidden.
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setButtonNo("退出应用");
							dialog.setIsShowBox(false);
						} else {
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(true);
							dialog.setButtonNo("暂不更新");
							dialog.setIsShowBox(true);
						}
						dialog.textView_content.setText(updateInfo.updateLog);

						dialog.show();
					}
					break;
				}
			}
		});
	}

	/**
	 * 检测更新， 并显示更新对话框
	 */
	public void checkUpdate() {
		UmengUpdateAgent.update(context);
	}

	/**
	 * Example: installed "2.3.1" and new "3.0" give 3 > 2, so it is forced; new "2.9" is not.
	 * Integer.parseInt throws NumberFormatException if a first part is not numeric.
	 */
	boolean isForceUpdate(String MainVersion) {
		boolean isForce = false;
		String[] newVersion = MainVersion.split("\\.");
		String[] localVersion = StoneApp.getInstance().GetVersion()
				.split("\\.");

		if (localVersion == null || localVersion.length == 0
				|| newVersion == null || newVersion.length == 0)
			return isForce;// 不强制更新
		int localMainVesion = Integer.parseInt(localVersion[0]);
		int nowMainVersion = Integer.parseInt(newVersion[0]);
		if (nowMainVersion > localMainVesion) {
			isForce = true;
		}
		return isForce;
	}

	/**
	 * Gets the raw status and response before the dialog logic runs.
	 */
	public interface CheckFinishListener {
		public void checkFinish(int status, UpdateResponse updateInfo);
	}

	CheckFinishListener checkFinishListener;

	public void setCheckFinishListener(CheckFinishListener checkFinishListener) {
		this.checkFinishListener = checkFinishListener;
	}
}
