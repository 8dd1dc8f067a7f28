/*
 * Dialog themed with R.style.Dialog that inflates the update layout, finds its wifi icon, text,
 * ignore checkbox and two buttons, and offers setters for their text and visibility. Its fields
 * have package access, so StoneUpdate reads box_ignore and writes textView_content directly. One
 * listener serves both buttons and tells them apart by view id.
 */
package jalraria.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.stone.accountbook.R;

public class StoneUpdateDialog extends Dialog {

	Context context;
	ImageView imageView_wifi;
	TextView textView_content;
	Button button_ok, button_no;
	CheckBox box_ignore;
	View view_root;

	public StoneUpdateDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		init();
	}

	void init() {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Inflated with no parent, so the root's layout params from XML are not applied.
		view_root = LayoutInflater.from(context).inflate(
				R.layout.umeng_update_dialog, null);
		setContentView(view_root);
		//find view
		imageView_wifi = (ImageView) view_root
				.findViewById(R.id.umeng_update_wifi_indicator);
		// The wifi icon starts hidden and only shows through setIsShowWifi(true).
		imageView_wifi.setVisibility(View.GONE);
		textView_content = (TextView) view_root
				.findViewById(R.id.umeng_update_content);
		box_ignore = (CheckBox) view_root
				.findViewById(R.id.umeng_update_id_check);

		button_ok = (Button) view_root.findViewById(R.id.umeng_update_id_ok);
		button_ok.setText("马上更新");
		button_no = (Button) view_root
				.findViewById(R.id.umeng_update_id_cancel);
		button_no.setText("暂不更新");

	}

	public void setIsShowWifi(boolean b) {
		if (b) {
			imageView_wifi.setVisibility(View.VISIBLE);
		} else {
			imageView_wifi.setVisibility(View.GONE);
		}
	}

	public void setUpdateContent(String str) {
		textView_content.setText(str);
	}

	public void setOnClickListener(View.OnClickListener lisenter) {
		// Both buttons share one listener, which must branch on getId.
		this.button_no.setOnClickListener(lisenter);
		this.button_ok.setOnClickListener(lisenter);
	}

	public void setIsShowBox(boolean b) {
		if (b) {
			box_ignore.setVisibility(View.VISIBLE);
		} else {
			box_ignore.setVisibility(View.GONE);
		}
	}

	public void setButtonNo(String str) {
		button_no.setText(str);
	}

	public void setButtonYes(String str) {
		button_ok.setText(str);
	}

	/**
	 * GONE hides the button and frees its space in the layout.
	 */
	public void setBtnNo(boolean b) {
		if (b) {
			button_no.setVisibility(View.VISIBLE);
		} else {
			button_no.setVisibility(View.GONE);
		}
	}
}
