/*
 * Shows a centered, translucent loading dialog with a progress bar and a text label. init makes
 * the window a square: 40% of the screen width, or 50% of the screen height when vertical is true.
 * It also sets alpha to 0.7 and stops a touch outside from cancelling the dialog. setWindowSize
 * and setWindowApa change those window attributes later, and the text setters pass their values on
 * to the label.
 */
package com.stone.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.tools.Util;

public class ProgressDialog extends Dialog {
	Context context;
	int screenWidth;
	int screenHeight;
	WindowManager.LayoutParams layoutParams;
	TextView textView;
	ProgressBar progressBar;
	RelativeLayout layout;
	LayoutInflater layoutInflater;
	Window window;
	/**
	 * This field must be set before init runs, because init reads it. The theme constructor leaves
	 * it false.
	 */
	boolean isVertical = false;
	public ProgressDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		init();
	}
	public ProgressDialog(Context context,boolean vertical) {
		super(context, R.style.Dialog);
		this.context = context;
		this.isVertical = vertical;
		init();
	}


	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}
	
	
	
	private void init(){
		setContentView(R.layout.bt_progress_dialog_layout);
		textView = (TextView)findViewById(R.id.btten_dialog_text);
		progressBar = (ProgressBar)findViewById(R.id.btten_dialog_progress);
		window = getWindow();
		layoutParams = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawableResource(R.color.black);
		screenWidth = Util.GetScreenWidth(context);
		screenHeight = Util.GetScreenHeight(context);
		if(isVertical){
			// For example, a screen height of 1920 gives a 960 px square, and in the other branch
			// a width of 1080 gives 432 px.
			layoutParams.width = (int)( screenHeight*0.5);
			layoutParams.height = (int)(screenHeight*0.5);
		}else{
			layoutParams.width = (int)( screenWidth*0.4);
			layoutParams.height = (int)(screenWidth*0.4);
		}
		
		// Window alpha 0.7 makes the whole dialog, content included, partly see-through.
		layoutParams.alpha = 0.7f;
		window.setAttributes(layoutParams);
		setCanceledOnTouchOutside(false);
	}
	
	public void setWindowSize(int width,int height){
		
		if(layoutParams != null && window != null){
			layoutParams.width = width;
			layoutParams.height = height;
			window.setAttributes(layoutParams);
		}
	}
	
	public void setWindowApa(float alpha){
		
		if(layoutParams != null && window != null){
			layoutParams.alpha = alpha;
			window.setAttributes(layoutParams);
		}
	}
	
	/**
	 * Returns textView in both branches; it is null only if the layout has no view with that id.
	 */
	public TextView getText(){
		if(textView != null){
			return textView;
		}else{
			return null;
		}
	}
	
	public ProgressBar getProgressBar(){
		if(progressBar != null){
			return progressBar;
		}else{
			return null;
		}
	}


public void setText(String text){
	if(textView != null){
		textView.setText(text);
	}
}

public void setTextSize(float size){
	if(textView != null){
		textView.setTextSize(size);
	}
}
	
}
