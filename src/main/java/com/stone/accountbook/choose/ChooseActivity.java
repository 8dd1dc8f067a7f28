/*
 * Lets the user pick one consumption tag and returns it to the caller. The caller passes a type
 * under TYPE_TAG, and only TYPE_CONSUMPTION fills the list, from the tags saved in Config, and
 * sets the title and the edit action. Tapping a row returns that tag under RESULT_DATA_TAG with
 * RESULT_OK and finishes. The edit action opens TagEditActivity with request code 0. When it
 * returns, the list is cleared and rebuilt from Config, so edits show without reopening this
 * screen.
 */
package com.stone.accountbook.choose;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.accountbook.setting.tag.TagEditActivity;
import com.stone.base.BaseActivity;
import com.stone.config.Config;

public class ChooseActivity extends BaseActivity implements ChooseView.GroupClickListener, ChooseView.ItemOnClickListener, View.OnClickListener{
	
	public static String TYPE_TAG = "0";
	
	public final static String RESULT_DATA_TAG = "data";
	
	public static final int TYPE_CONSUMPTION = 0;
	
	TextView textView_title;
	Button button_back;
	TextView textView_more;
	Button button_more;
	ChooseView chooseView;
	
	Intent intent;
	
	int type = -1;
	
	private String[] strings_consumptionInit; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_layout);
		getIntentInfo();
		init();
	}
	
	private void getIntentInfo(){
		// A missing extra leaves type at -1. That only logs an error, and init then fills nothing,
		// so the screen shows an empty list.
		type = getIntent().getIntExtra(TYPE_TAG, -1);
		if(type == -1){
			Log.e("ChooseActivity", "type is null");
		}
	}
	
	private void init(){
		// The same array feeds the list and onItemClick, so a row index always maps back to the
		// tag shown on that row.
		strings_consumptionInit = Config.getInstance().getTag();//获取保存消费标签
		textView_title = (TextView)findViewById(R.id.top_title_text);
		textView_more = (TextView)findViewById(R.id.top_title_more_text);
		textView_more.setOnClickListener(this);
		button_back = (Button)findViewById(R.id.top_title_back_btn);
		button_back.setOnClickListener(this);
		button_more = (Button)findViewById(R.id.top_title_more_btn);
		chooseView = (ChooseView)findViewById(R.id.choose_view);
		chooseView.setGroupClickListener(this);
		chooseView.setItemOnClickListener(this);
		intent = new Intent();
		
		if(type == TYPE_CONSUMPTION){
			consumptionInit();
		}
	}
	
	private void consumptionInit(){
		textView_more.setText("编辑");
		textView_title.setText("消费标签");
		chooseView.setData(strings_consumptionInit);//填充数据
	}

	@Override
	public void onItemClick(int index) {
		switch (type) {
		case TYPE_CONSUMPTION:
			// The index is the row's position in the flat list built by ChooseView.setData; for
			// example, tapping the third row returns strings_consumptionInit[2].
			intent.putExtra(RESULT_DATA_TAG, strings_consumptionInit[index]);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		
	}

	@Override
	public void onGroupClick(int index) {
		switch (type) {
		case TYPE_CONSUMPTION:
			// Group clicks do nothing, since the flat list built for this type has no group
			// titles.
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back_btn:
			finish();
			break;
		case R.id.top_title_more_text:
			//如果是消费
			if(type == TYPE_CONSUMPTION){
				Intent intent = new Intent();
				intent.setClass(this, TagEditActivity.class);
				// Request code 0 is the value onActivityResult matches to reload the tags.
				startActivityForResult(intent, 0);
			}			
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0://从标签编辑返回结果后重新填充数据
			// Clearing first is required because the varargs ChooseView.setData appends a new
			// block rather than replacing the old one; the reload runs whatever the result code.
			chooseView.clear();//清除原有的标签
			strings_consumptionInit = Config.getInstance().getTag();//获取保存消费标签
			chooseView.setData(strings_consumptionInit);//填充数据
			break;
		}
	}
}
