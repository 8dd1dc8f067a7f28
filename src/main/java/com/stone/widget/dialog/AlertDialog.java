/*
 * Shows a centered confirmation dialog with a title, a message, an optional image and two buttons.
 * The constructor loads the layout, makes the dialog the click handler for both buttons, and sizes
 * the window from the screen width. Setters write text straight into the views and getters read it
 * back from them, so the String fields only keep the last value passed in. A tap on either button
 * reports CANCEL or CONFIRM to the listener given at construction, then dismisses the dialog.
 */
package com.stone.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.tools.Util;

public class AlertDialog extends Dialog implements android.view.View.OnClickListener{
	public static final int CANCEL = 0;
	public static final int CONFIRM = 1;
	TextView textView_title;
	TextView textView_message;
	Button button_cancel;
	Button button_confirm;
	ImageView imageView;
	Window window;
	WindowManager.LayoutParams windowlayoutParams;
	String title;
	String message;
	String btnTextLeft;
	String btnTextRight;
	AlterDialogOnclickListenter listenter;
	Context context;
	/**
	 * The listener is called on every button click with no null check, so callers must pass a
	 * non-null one.
	 */
	public AlertDialog(Context context,AlterDialogOnclickListenter listenter) {
		super(context, R.style.Dialog);
		this.listenter = listenter;
		this.context = context;
		init();
	}

	private void init(){
		setContentView(R.layout.center_dialog_layout);
		textView_title = (TextView)findViewById(R.id.center_dialog_title);
		textView_message = (TextView)findViewById(R.id.center_dialog_message);
		button_cancel = (Button)findViewById(R.id.center_dialog_cancel_btn);
		button_confirm = (Button)findViewById(R.id.center_dialog_confirm_btn);
		button_cancel.setOnClickListener(this);
		button_confirm.setOnClickListener(this);
		imageView = (ImageView)findViewById(R.id.center_dialog_img);
		window = getWindow();
		windowlayoutParams = window.getAttributes();
		// The width is the screen width minus 100 px, so 1080 becomes 980. With WRAP_CONTENT, the
		// content decides the height.
		windowlayoutParams.width = Util.GetScreenWidth(context)-100;
		windowlayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowlayoutParams.alpha = 1.0f;
		window.setAttributes(windowlayoutParams);
		window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		setCanceledOnTouchOutside(true);
		// This runs after the views are found, because it changes their layout params and text
		// sizes.
		setBtnHeight();
	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.center_dialog_cancel_btn:
				// The listener runs before dismiss, so it is called while the dialog is still
				// showing.
				listenter.AlterDialogonClick(AlertDialog.CANCEL);
				dismiss();
				break;

			case R.id.center_dialog_confirm_btn:
				listenter.AlterDialogonClick(AlertDialog.CONFIRM);
				dismiss();
				break;
			default:
				break;
			}
	}
	
	
	public String getMessage(){
		return textView_message.getText().toString();
	}
	
	public void  setMessage(String message){
		this.message = message;
		textView_message.setText(message);
	}

	public String getTitle() {
		return textView_title.getText().toString();
	}

	public void setTitle(String title) {
		this.title = title;
		textView_title.setText(title);
	}

	public String getBtnTextLeft() {
		return button_cancel.getText().toString();
	}

	public void setBtnTextLeft(String btnTextLeft) {
		this.btnTextLeft = btnTextLeft;
		button_cancel.setText(btnTextLeft);
	}
	
	/**
	 * Hides the confirm button and gives cancel a background for a lone button, so a click can
	 * only report CANCEL.
	 */
	public void setBtnOnly(){
		button_confirm.setVisibility(View.GONE);
		button_cancel.setBackgroundResource(R.drawable.dialog_btn_only_selector);
	}

	public String getBtnTextRight() {
		return button_confirm.getText().toString();
	}

	public void setBtnTextRight(String btnTextRight) {
		this.btnTextRight = btnTextRight;
		button_confirm.setText(btnTextRight);
	}
	

	/**
	 * GONE takes the image out of the layout so it uses no space; INVISIBLE would keep its space.
	 */
	public void setIsVisabelImg(boolean isVisabel){
		if(isVisabel){
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.GONE);
		}
	}

	public interface AlterDialogOnclickListenter{
		/**
		 * DialogStatus is CANCEL (0) or CONFIRM (1).
		 */
		public void AlterDialogonClick(int DialogStatus);
	}
	
	// Enlarges buttons and text on high-resolution screens
	private void setBtnHeight(){
		if(Util.isHighResolution(context)){
			// The cast assumes both buttons sit in a LinearLayout; any other parent would throw
			// ClassCastException. The 48 dp height is converted to pixels for this screen.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams )button_cancel.getLayoutParams();
			layoutParams.height = (int)Util.dip2px(context, 48);
			button_cancel.setLayoutParams(layoutParams);
			
			layoutParams = (LinearLayout.LayoutParams )button_confirm.getLayoutParams();
			layoutParams.height = (int)Util.dip2px(context, 48);
			button_confirm.setLayoutParams(layoutParams);
			
			// setTextSize(float) reads its value as sp, so these sizes scale with the user's font
			// setting.
			textView_message.setTextSize(19);
			textView_title.setTextSize(20);
			button_cancel.setTextSize(19);
			button_confirm.setTextSize(19);
			
		}
	}
	
}
