/*
 * Shows rows of DialogListItem through DialogListAdapter in one of three modes. Without check
 * boxes, tapping a row reports its position and closes the dialog. With check boxes in
 * single-choice mode, a tap selects only that row and stores it in nowSelect; in multi-choice
 * mode, each tap toggles that row. The right button then reports nowSelect through oneChoose, or
 * every selected index through moreChoose, and the left button just dismisses. setIsShowCheckBox
 * also shows or hides the button bar, so the mode should be set before showing.
 */
package com.stone.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.tools.Util;

import java.util.ArrayList;

public class DialogList extends Dialog implements android.widget.AdapterView.OnItemClickListener,View.OnClickListener{

	DialogListItemClick itemClick;
	WindowManager.LayoutParams windowlayoutParams;
	Window window;
	DialogListAdapter adapter;
	LinearLayout layout_btn;
	/**
	 * -1 means no row is chosen yet, and oneChoose receives -1 if confirm is pressed before any
	 * tap.
	 */
	int nowSelect =-1;
	Context context;
	ListView listView;
	Button button_cancel;
	Button button_confirm;
	TextView textView_title;
	public DialogList(Context context,DialogListItemClick itemClick) {
		super(context, R.style.Dialog);
		this.context = context;
		this.itemClick = itemClick;
		init();
	}
	
	private void init(){
		setContentView(R.layout.list_dialog_layout);
		window = getWindow();
		windowlayoutParams = window.getAttributes();
		windowlayoutParams.width = Util.GetScreenWidth(context)-100;
		windowlayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowlayoutParams.alpha = 1.0f;
		window.setAttributes(windowlayoutParams);
		textView_title = (TextView)findViewById(R.id.dialog_list_title);
		listView = (ListView)findViewById(R.id.dialog_list);
		adapter = new DialogListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		button_cancel = (Button)findViewById(R.id.list_dialog_btn_left);
		button_cancel.setOnClickListener(this);
		button_confirm = (Button)findViewById(R.id.list_dialog_btn_right);
		button_confirm.setOnClickListener(this);
		layout_btn = (LinearLayout)findViewById(R.id.list_dialog_btn_layout);
	}
	/**
	 * A message whose what is 0 dismisses the dialog. The handler is bound to the looper of the
	 * thread that built the dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				dismiss();
				break;
				
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no callback set, a tap only logs an error and closes the dialog.
		if(itemClick == null){
			Log.e("DialogList", "itemClick is null");
			dismiss();
		}else{
			if(adapter.isShowCheckBox){
				if(adapter.isOneChoose){
					// Every other row is cleared, so exactly one isSelect stays true: tapping
					// index 2 of 4 rows leaves only row 2 set.
					for (int i = 0; i < adapter.arrayList.size(); i++) {
						if (i == position) {
							adapter.arrayList.get(i).isSelect = true;
						} else {
							adapter.arrayList.get(i).isSelect = false;
						}
					}
                   nowSelect = position;
					adapter.notifyDataSetChanged();
				}else{
					// Multi-choice mode flips only the tapped row and leaves the others as they
					// are.
					if(adapter.arrayList.get(position).isSelect){
						adapter.arrayList.get(position).isSelect = false;
					}else{
						adapter.arrayList.get(position).isSelect=true;
					}
					adapter.notifyDataSetChanged();
					}
				
				// In check-box mode itemClick still fires on each tap, but the dialog stays open
				// until a button is pressed.
				itemClick.itemClick(position);
			
			}else{
				itemClick.itemClick(position);
				dismiss();
			}
	
		}
		
	}
	
	public void setTitle(String title){
		textView_title.setText(title);
	}

	public interface DialogListItemClick{
		void itemClick(int position);
		void oneChoose(int position);
		void  moreChoose(ArrayList<Integer> arrayList);
	}
/**
 * 是否显示CheckBox
 * @param isShow
 */
	public void setIsShowCheckBox(boolean isShow){
		adapter.setIsCheckBoxShow(isShow);
		setVisableBtn(isShow);
	}
/**
 * 设置是否为单选
 */
	public void setIsOneChoose(boolean isOneChoose){
		adapter.setIsOneChoose(isOneChoose);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_dialog_btn_left:
			dismiss();
			break;

		case R.id.list_dialog_btn_right:
             if(adapter.isOneChoose){
            	 if(itemClick != null){
            		 // Single-choice mode passes nowSelect as it stands, even -1.
            		 itemClick.oneChoose(nowSelect);
            		 
            	 }
            	 dismiss();
             }else{
            	 ArrayList<Integer> list = new ArrayList<Integer>();
		    	 // Indices are collected in ascending order: if rows 0 and 3 are selected, the
		    	 // result is [0, 3]. If nothing is selected, the list is empty.
		    	 for(int i=0;i<adapter.arrayList.size();i++){
		    		 if(adapter.arrayList.get(i).isSelect){
		    			 list.add(i);
		    		 }
		    	 }
		    	 if(itemClick != null){
		    		 itemClick.moreChoose(list);
		    	 }
		    	 dismiss();
             }
		
			break;

		default:
			break;
		}
	}

	
	public void setVisableBtn(boolean isShow){
		if(isShow){
			layout_btn.setVisibility(View.VISIBLE);
		}else{
			layout_btn.setVisibility(View.GONE);
		}
	}
	
	public void setData(ArrayList<DialogListItem> arrayList){
		nowSelect = -1;//新数据还没有选中项
		adapter.setData(arrayList);
	}
	public void clearData(){
		adapter.clear();
	}
}
