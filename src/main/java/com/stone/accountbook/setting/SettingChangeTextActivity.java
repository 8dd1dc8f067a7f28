/*
 * A single-field text editor that is started for a result. The caller passes a type code and, if
 * it has one, the current value as extras. On confirm, any non-empty text is returned under
 * TAG_INTENT_DATA with RESULT_OK. onCreate reads the type first and finishes at once when it is
 * missing; otherwise it wires up the views and then applies the hint, title and initial text for
 * that type.
 */
package com.stone.accountbook.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.base.BaseActivity;
import com.stone.tools.Util;

/**
 * 设置填写文字界面
 * */
public class SettingChangeTextActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These extra keys are shared with callers such as SettingView, which must use these constants
	 * when building the intent.
	 */
	public static final String TAG_TYPE = "type";
	public static final String TAG_INTENT_DATA = "data";
	public static final String TAG_NAME = "name";

	public static final int TYPE_CHANGE_NICKNAME = 0;

	private TextView textView_title, textView_ok;
	private Button button_back;
	private EditText editText;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_change_text_layout);
		// init has to run before setType, because setType writes into the views that init looks
		// up.
		if (!getIntentInfo()) {
			finish();
		} else {
			init();
			setType();
		}
	}

	private void init() {
		textView_title = (TextView) findViewById(R.id.top_title_text);

		button_back = (Button) findViewById(R.id.top_title_back_btn);
		button_back.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.setting_change_text_edit);
		textView_ok = (TextView) findViewById(R.id.top_title_more_text);
		textView_ok.setText("完成");
		textView_ok.setOnClickListener(this);
	}

	private boolean getIntentInfo() {
		// -1 marks a missing type. Any other value passes, and an unknown one leaves the hint and
		// title unset, because setType has no case for it.
		type = getIntent().getIntExtra(TAG_TYPE, -1);
		if (type == -1) {
			showToast("位置类型");
			return false;
		}
		return true;
	}

	private void setType() {
		// 昵称
		switch (type) {
		case TYPE_CHANGE_NICKNAME:
			editText.setHint("输入昵称");
			editText.setSingleLine(true);
			textView_title.setText("修改昵称");
			// This is null when the caller sent no current name, which leaves the field empty.
			editText.setText(getIntent().getStringExtra(TAG_NAME));
			editText.setSelectAllOnFocus(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing without setResult returns RESULT_CANCELED to the caller.
		case R.id.top_title_back_btn:
			finish();
			break;
		case R.id.top_title_more_text:
			String s = editText.getText().toString();
			// On empty text the screen stays open and only a toast is shown.
			if (Util.IsEmpty(s)) {
				showToast("还没有输入任何文字了!");
			} else {
				Intent intent = new Intent();
				intent.putExtra(TAG_INTENT_DATA, s);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

}
