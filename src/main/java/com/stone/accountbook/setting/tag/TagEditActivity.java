/*
 * Shows the tag settings screen: it loads the stored tags from Config into a TagView, and its add
 * button shows the typed text in the TagView and saves it through Config.addTag. Deleting a tag is
 * handled inside TagView itself.
 */
package com.stone.accountbook.setting.tag;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.base.BaseActivity;
import com.stone.config.Config;
import com.stone.tools.Util;

public class TagEditActivity extends BaseActivity implements
		View.OnClickListener {

	private TagView tagView;
	private EditText edit;
	private TextView textView_title;
	private TextView textView_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_edit_layout);
		init();
	}

	private void init() {
		findViewById(R.id.top_title_back_btn).setOnClickListener(this);
		textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText("标签设置");
		textView_more = (TextView) findViewById(R.id.top_title_more_text);
		textView_more.setText("完成");
		textView_more.setOnClickListener(this);
		// The done text is hidden here, so in practice only the back button leaves the screen;
		// both buttons just finish the activity.
		textView_more.setVisibility(View.GONE);
		findViewById(R.id.setting_change_text_add).setOnClickListener(this);
		tagView = (TagView) findViewById(R.id.setting_tag_view);
		edit = (EditText) findViewById(R.id.setting_change_edit);
		tagView.addText(Config.getInstance().getTag());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back_btn:
			finish();
			break;
		case R.id.top_title_more_text:
			this.finish();
			break;
		case R.id.setting_change_text_add:
			String s = edit.getText().toString();
			// An empty entry only shows a toast; otherwise the tag goes to the front of the view,
			// is saved, and the field is cleared for the next one.
			if (Util.IsEmpty(s))
				showToast("请输入标签");
			else {
				tagView.addText(s);
				Config.getInstance().addTag(s);
				edit.setText("");
			}
			break;
		default:
			break;
		}
	}

}
