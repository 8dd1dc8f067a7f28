/*
 * Provides an Android screen for entering or editing one bill record: its title, remark,
 * consumption type, whole-number amount and attached pictures. onCreate calls getIntentInfo to
 * pick one of three modes from the intent. IS_RECREATE edits a passed DbItem, IS_CReate starts
 * empty, and when neither flag is set a draft held by the Config singleton is restored; init then
 * fills the views to match. save checks the amount, joins picture paths with ";" and updates or
 * inserts through dbHelper before finishing. If the activity is destroyed without finish having
 * run, onDestroy caches the current input into Config as that draft.
 */
package com.stone.accountbook.create;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.accountbook.choose.ChooseActivity;
import com.stone.base.BaseActivity;
import com.stone.config.Config;
import com.stone.db.DbItem;
import com.stone.sd.SdPath;
import com.stone.tools.Util;
import com.stone.widget.AnnouncePicContainer;
import com.stone.widget.dialog.AlertDialog;

import java.io.File;
import java.io.Serializable;

/**
 * 
 * desc : 创建新的账单界面
 *
 */
public class CreateActivity extends BaseActivity implements View.OnClickListener
{
	ScrollView scrollView;
	AnnouncePicContainer announcePicContainer;
	TextView textView_title,textView_type,textView_delete,textView_more;
	Button button_back,button_more; // 返回
	EditText editText_title,editText_content,edit_money; // 标题,内容,金额
	RelativeLayout layout_type; //消费类型选择
	AlertDialog dialog_delete;//清除所有数据
	/**
	 * Cleared by finish, so only a destruction that did not go through finish caches a draft in
	 * onDestroy.
	 */
	boolean isNeedSave = true; //是否需要保存
	
	Intent intent;
	
	/**
	 * When both this and isCreate are false, the screen runs in draft mode on the Config item.
	 */
	boolean isReCreate; //是否编辑传入的账单
	boolean isCreate;//是否新建账单
	String type,title,picture,remark,tabName;
	
	DbItem dbItemEdit;
	
	/**
	 * Message codes handled by handler below.
	 */
	final int WHAT_SCROLL_TO_TOP = 0;
	final int WHAT_SHOW_SOFT_KEY_BOARD = 1;
	/**
	 * Intent extra keys; callers must use these exact strings.
	 */
	public static final String TAG_DATA = "DATA";
	public static final String TAG_IS_RECREATE = "IS_RECREATE";
	public static final String TAG_IS_CREATE = "IS_CReate";
	
	/**
	 * Must differ from the AnnouncePicContainer request codes, since all three are case labels in
	 * one switch in onActivityResult.
	 */
	public static final int REQUEST_CODE_BUY_WAY = 444;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_layout);
		// On failure finish runs before init, so the views stay null; isNeedSave being cleared and
		// saveThum's null check keep onDestroy off them.
		if( !getIntentInfo() )
		{
			showToast("数据错误!");
			finish();
		}
		else
		{
			init();
		}
	}
	
	/**
	 * Returns false when edit mode has no DbItem extra, or when draft mode finds a cached item
	 * whose time is -1, which is treated as no draft.
	 */
	private boolean getIntentInfo()
	{
		isReCreate = getIntent().getBooleanExtra(TAG_IS_RECREATE, false);
		isCreate = getIntent().getBooleanExtra(TAG_IS_CREATE, false);
		
		if( isReCreate )
		{
			Serializable object = getIntent().getSerializableExtra(TAG_DATA);
			if( object == null )
			{
				return false;
			}
			dbItemEdit = (DbItem) object;
		}
		if( !isReCreate && !isCreate )
		{
			dbItemEdit = Config.getInstance().getDbItem();
			if( dbItemEdit.time == -1 )
			{
				return false;
			}
		}
		
		return true;
	}
	
	private void init()
	{
		File file = new File(SdPath.folder_data_pic);
		if (!file.exists())
		{
			file.mkdirs();
		}
		
		scrollView = (ScrollView) findViewById(R.id.create_scroll_view);
		
		textView_more = (TextView) findViewById(R.id.top_title_more_text);
		textView_more.setVisibility(View.VISIBLE);
		textView_more.setText("保存");
		textView_more.setOnClickListener(this);
		
		textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText("添加账单");
		
		textView_type = (TextView) findViewById(R.id.consumption_type_text);
		// Lets startActivityForResult move focus onto this label, away from the text fields.
		textView_type.setFocusable(true);
		textView_type.setFocusableInTouchMode(true);
		
		button_back = (Button) findViewById(R.id.top_title_back_btn);
		button_back.setOnClickListener(this);
		
		button_more = (Button) findViewById(R.id.top_title_more_btn);
		button_more.setVisibility(View.GONE);
		
		layout_type = (RelativeLayout) findViewById(R.id.consumption_type_layout);
		layout_type.setOnClickListener(this);
		
		intent = new Intent();
		
		editText_title = (EditText) findViewById(R.id.title_edit);
		editText_content = (EditText) findViewById(R.id.content_edit);
		/** 说明EditText的内容太过于丰富,它的内容可以滚动 */
		editText_content.setOnTouchListener(new View.OnTouchListener()
		{
			// With more than 3 lines, the parent ScrollView is told not to intercept, so drags
			// scroll the text; ACTION_UP hands control back. Returning false keeps the EditText's
			// own handling.
			public boolean onTouch(View v, MotionEvent event) {
				EditText eText = (EditText) v;
				// getLineCount() 获得行数来判断是否超过3行
				if (eText.getLineCount() > 3) {
					v.getParent().requestDisallowInterceptTouchEvent(true);

				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		
		announcePicContainer = (AnnouncePicContainer) findViewById(R.id.cerate_pic_container);
		
		textView_delete = (TextView) findViewById(R.id.create_delete);
		textView_delete.setOnClickListener(this);
		
		dialog_delete = new AlertDialog(CreateActivity.this,new AlertDialog.AlterDialogOnclickListenter(){

			@Override
			public void AlterDialogonClick(int index)
			{
				// Confirm scrolls to the top first and clears the fields
				// 500 ms later in the WHAT_SHOW_SOFT_KEY_BOARD handler.
				if( index == AlertDialog.CONFIRM )
				{
					scrollView.smoothScrollTo(scrollView.getScrollX(), 0);
					handler.sendEmptyMessageDelayed(WHAT_SHOW_SOFT_KEY_BOARD, 500);
				}
			}});
		dialog_delete.setMessage("是否清空数据?");
		
		edit_money = (EditText) findViewById(R.id.money_edit);
		
		if( isReCreate )
		{
			/**
			 * 进行编辑时，使用传入的数据
			 */
			textView_title.setText("编辑账单");
			editText_title.setText(dbItemEdit.title);
			// Places the cursor after the last character of the title.
			editText_title.setSelection(dbItemEdit.title.length());
			edit_money.setText(dbItemEdit.money + "");
			editText_content.setText(dbItemEdit.mark);
			textView_type.setText(dbItemEdit.type);
			textView_type.setTextColor(getResources().getColor(android.R.color.black));
			
			// Pictures are stored as ";"-joined strings, pairing originals and thumbnails by
			// index. For example, "a;b" with "ta;tb" adds two pairs, while "a;b" with "ta" logs an
			// error and adds none.
			if( !Util.IsEmpty(dbItemEdit.img_thumbnail_uri) )
			{
				String[] uris_thumb = dbItemEdit.img_thumbnail_uri.split(";");
				String[] uris_original = dbItemEdit.imgUri.split(";");
				
				if( uris_thumb.length == uris_original.length )
					announcePicContainer.addImg(uris_original,uris_thumb);
				else
					Log.e("AccountBook", "图片数量不相等");
				
			}
		}
		
		if( !isReCreate && !isCreate )
		{
			/**
			 * 使用缓存的数据编辑
			 */
			
			textView_title.setText("编辑账单");
			editText_title.setText(dbItemEdit.title);
			editText_title.setSelection(dbItemEdit.title.length());
			edit_money.setText(dbItemEdit.money + "");
			editText_content.setText(dbItemEdit.mark);
			textView_type.setText(dbItemEdit.type);
			
			// Unlike edit mode, the type turns black only when it is set and is not the "暂无"
			// placeholder that the clear step writes in gray.
			if( !Util.IsEmpty(dbItemEdit.type) && !dbItemEdit.type.equals("暂无"))
				textView_type.setTextColor(getResources().getColor(android.R.color.black));
			
			if( !Util.IsEmpty(dbItemEdit.img_thumbnail_uri) )
			{
				String[] uris_thumb = dbItemEdit.img_thumbnail_uri.split(";");
				String[] uris_original = dbItemEdit.imgUri.split(";");
				
				if( uris_thumb.length == uris_original.length )
					announcePicContainer.addImg(uris_original,uris_thumb);
				else
					Log.e("AccountBook", "图片数量不相等");
				
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_title_back_btn: // 点击返回
			finish();
			break;
		case R.id.consumption_type_layout:
			// The shared intent field is reused; TYPE_TAG tells ChooseActivity which list to
			// offer.
			intent.setClass(this, ChooseActivity.class);
			intent.putExtra(ChooseActivity.TYPE_TAG, ChooseActivity.TYPE_CONSUMPTION);
			startActivityForResult(intent, REQUEST_CODE_BUY_WAY);
			break;
		case R.id.create_delete:
			dialog_delete.show();
			break;
		case R.id.top_title_more_text:
			save();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so cancelling leaves the fields unchanged.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			/** 拍照 */
			case AnnouncePicContainer.REQUESTCODE_CAMERA:
				announcePicContainer.cameraResultOk();
				// The content height used for scrolling is read when the message runs 500 ms
				// later, not now.
				handler.sendEmptyMessageDelayed(WHAT_SCROLL_TO_TOP, 500);
				break;
			/** 相册 */
			case AnnouncePicContainer.REQUESTCODE_LOCAL:
			{
				Uri uri = data.getData();
				String[] proj =
				{ MediaStore.Images.Media.DATA };
				// 查询所选图片的文件路径
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null)
				{
					// 获得图片路径所在列的索引
					int colunm_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					String path = cursor.getString(colunm_index);
					// An empty path breaks out of the switch, which also skips the delayed scroll.
					if(Util.IsEmpty(path))
					{
						Log.e("ljs", "图库回调图片路径为空");
						showToast("出错啦!");
						break;
					}
					
					announcePicContainer.localResultOk(path);
				}
				handler.sendEmptyMessageDelayed(WHAT_SCROLL_TO_TOP, 500);
				break;
			}
			case REQUEST_CODE_BUY_WAY:
			{
				String value = data.getStringExtra(ChooseActivity.RESULT_DATA_TAG);
				textView_type.setText(value);
				textView_type.setTextColor(getResources().getColor(android.R.color.black));
				break;
			}
				default:
			}

		}
	}
	
	/**
	 * 保存数据
	 */
	private void save()
	{
		String title = editText_title.getText().toString();
		String remark = editText_content.getText().toString();
		String type = textView_type.getText().toString();
		Long time;
		// New and draft records get the current time; an edit keeps dbItemEdit's time, the only
		// value carried over from it.
		if( !isReCreate )
		{
			time = System.currentTimeMillis();
		}
		else
		{
			time = dbItemEdit.time;
		}
		
		if( !Util.IsEmpty(edit_money.getText().toString()) )
		{
			// The amount must be a positive int; zero or a negative number only shows a toast.
			int money = Integer.parseInt(edit_money.getText().toString());
			
			if( money > 0 )
			{
				String imgUrl = "";
				String imgUriThumb = "";
				
				// Joins paths with ";", e.g. ["p1","p2"] gives "p1;p2"; an empty list leaves "".
				for(int i = 0;i < announcePicContainer.getPaths().size();i++)
				{
					if( Util.IsEmpty(imgUrl) )
						imgUrl = announcePicContainer.getPaths().get(i);
					else
						imgUrl += ";" + announcePicContainer.getPaths().get(i);
				}
				
				for(int i = 0;i < announcePicContainer.getPaths_thumb().size();i++)
				{
					if( Util.IsEmpty(imgUriThumb) )
						imgUriThumb = announcePicContainer.getPaths_thumb().get(i);
					else
						imgUriThumb += ";" + announcePicContainer.getPaths_thumb().get(i);
				}
				
				DbItem dbItem = new DbItem();
				dbItem.title = title;
				dbItem.mark = remark;
				dbItem.type = type;
				dbItem.time = time;
				dbItem.imgUri = imgUrl;
				dbItem.money =  money;
				dbItem.img_thumbnail_uri = imgUriThumb;
				// Only edit mode updates; new and draft records are inserted with addData.
				if( isReCreate )
					dbHelper.update(dbItem);
				else
					dbHelper.addData(dbItem);
				
				setResult(RESULT_OK);
				
				if( isReCreate )
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", dbItem);
					intent.putExtras(bundle);
					// Replaces the plain result with one carrying the updated item under "data".
					setResult(RESULT_OK, intent);
				}

				// Going through finish clears isNeedSave, so the saved record is not also cached
				// as a draft.
				finish();
				if( isReCreate )
					showToast("更新成功!");
				else
					showToast("保存成功!");
			}
			else
			{
				showToast("请输入正确金额");
			}
			
		}
		else
		{
			showToast("请输入金额");
		}
	
	}
	
	/** 结束时，未保存则缓存内容 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if( isNeedSave )
			saveThum();
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		// Every startActivityForResult on this activity first moves focus to the type label.
		textView_type.requestFocus();
		super.startActivityForResult(intent, requestCode);
	}
	

	/**
	 * 保存数据到缓存
	 */
	private void saveThum()
	{
		// A null title field means init never ran.
		if(!(editText_title==null))
		{	
			String title = editText_title.getText().toString();
			String remark = editText_content.getText().toString();
			String type = textView_type.getText().toString();
			Long time;
			if( !isReCreate )
			{
				time = System.currentTimeMillis();
			}
			else
			{
				time = dbItemEdit.time;
			}
			String moneyText = edit_money.getText().toString();
			// Unlike save, an empty amount is cached as 0 rather than rejected.
			int money = Util.IsEmpty(moneyText) ? 0 : Integer.parseInt(moneyText);
			String imgUrl = "";
			String imgUriThumb = "";
			
			for(int i = 0;i < announcePicContainer.getPaths().size();i++)
			{
				if( Util.IsEmpty(imgUrl) )
					imgUrl = announcePicContainer.getPaths().get(i);
				else
					imgUrl += ";" + announcePicContainer.getPaths().get(i);
			}
			
			for(int i = 0;i < announcePicContainer.getPaths_thumb().size();i++)
			{
				if( Util.IsEmpty(imgUriThumb) )
					imgUriThumb = announcePicContainer.getPaths_thumb().get(i);
				else
					imgUriThumb += ";" + announcePicContainer.getPaths_thumb().get(i);
			}
	
			DbItem dbItem = new DbItem();
			dbItem.title = title;
			dbItem.mark = remark;
			dbItem.type = type;
			dbItem.time = time;
			dbItem.imgUri = imgUrl;
			dbItem.money =  money;
			dbItem.img_thumbnail_uri = imgUriThumb;
			// getIntentInfo reads this back as the draft when neither mode flag is set.
			Config.getInstance().setDbItem(dbItem);
		}
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// Set after super.finish; onDestroy runs later and sees false.
		isNeedSave = false;
	}
	
	final Handler handler = new Handler(){
		public void dispatchMessage(Message msg) 
		{
			super.dispatchMessage(msg);
			
			switch (msg.what)
			{
			case WHAT_SCROLL_TO_TOP:
				// Despite the message name, this scrolls to the content's full height, i.e. the
				// bottom.
				scrollView.smoothScrollTo(scrollView.getScrollX(),scrollView.getChildAt(0).getHeight());
				break;
			case WHAT_SHOW_SOFT_KEY_BOARD:
				// Clears all input and resets the type to the gray "暂无" placeholder that draft
				// mode checks for.
				announcePicContainer.deleteAllPic();
				editText_content.setText("");
				editText_title.setText("");
				textView_type.setText("暂无");
				textView_type.setTextColor(getResources().getColor(R.color.gray));
				edit_money.setText("");
				
				editText_title.requestFocus();
				// Shows the soft keyboard on the title field, which just took focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText_title, 0);
				break;
			}
		};
	};
	
}
