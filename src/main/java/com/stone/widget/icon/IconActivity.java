/*
 * Picks a photo from the camera or the gallery, lets the user position a square crop frame over it
 * and returns the cropped image. The IconConfig from the intent chooses the source and whether the
 * result comes back as a Bitmap extra or as a saved JPEG path. Either source is copied into one
 * cache file, downscaled and re-encoded on a worker thread. Results reach the UI thread through
 * the handler, which shows the image with a CliplineView overlay. ok() later maps the frame's
 * scroll offset back to bitmap pixels, crops, and finishes with the result.
 */
package com.stone.widget.icon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.stone.tools.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IconActivity extends Activity implements InitLayout.ClipFinish{
	private LinearLayout root;
	private RelativeLayout layout_top;
	private RelativeLayout layout_content;
	
	/**
	 * Message codes sent from worker threads to the handler.
	 */
	private final int WHAT_OK = 0;
	private final int WHAT_FAIL = 1;
	private final int WHAT_CLIP_OK_SAVE = 2;
	private final int WHAT_CLIP_OK_RETURN = 3;
	
	
	private final String TAG = IconActivity.class.getSimpleName();
	private final int REQUEST_CODE_CAMERA = 0;
	private final int REQUEST_CODE_LOCAL = 1;
	private String defaultCahePath;
	private String defaultCaheFileName = "icon.jpeg";
	/**
	 * zoomBitmap keeps halving until the longer side is at most this many pixels.
	 */
	private int maxPx = 1000;//缓存图片的最大尺寸
	public static String TAG_CONFIG = "config";
	
	/**
	 * Set by zoomBitmap on a worker thread and read by the handler after WHAT_OK.
	 */
	private int bitmap_w,bitmap_h;
	private Bitmap bitmap;
	/**
	 * Factor from MatrixImage: bitmap sizes are multiplied by it for the on-screen frame, and
	 * screen offsets are divided by it to get bitmap pixels.
	 */
	private float zoomNum;
	private ImageView imageView;
	private CliplineView cliplineView;
	private ProgressDialog dialog;
	
	private String savePath,fileName;
	private IconConfig config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			if (isCanGoOn()) {
			root = new LinearLayout(this);
			setContentView(root,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			layout_top = new RelativeLayout(this);
			layout_content = new RelativeLayout(this);
			// This activity is passed as the ClipFinish receiver, so its ok() runs the crop.
			new InitLayout(this, root, layout_top, layout_content, this);
			defaultCahePath = Util.getSdUri() + "/.iconCahe";
			init();
			// The cache folder must exist before the camera or the gallery copy writes the cache
			// file.
			createFile();
			if (config.getType() == IconConfig.TYPE_CAMERA) {
				toCamera();
			}else if(config.getType() == IconConfig.TYPE_LOCAL){
				toLocal();
			}
		}
	}
	
	private void toLocal(){
		Intent intent = new Intent(Intent.ACTION_PICK
				,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	
	/**判断是否可以走下去*/
	private boolean isCanGoOn(){
		// Fails on a missing config, an unusable SD card or an unknown type (with a toast);
		// defaults for the save folder and name are filled only when the result is saved rather
		// than returned.
		boolean isCan = true;
		config = (IconConfig) getIntent().getSerializableExtra(TAG_CONFIG); 
		if (config == null || !Util.isSdcardCanUse()) {
			isCan = false;
		}else if(config.getType() != IconConfig.TYPE_CAMERA 
				&& config.getType() != IconConfig.TYPE_LOCAL){
			showToast("未知类型");
			isCan = false;
		}else if(!config.isReturnBitmap()){
			savePath = config.getPath();
			fileName = config.getFileName();
			if (Util.IsEmpty(savePath)) {
				savePath = Util.getSdUri() + "/"+"icon";
			}
			if (Util.IsEmpty(fileName)) {
				fileName = "icon.jpeg";
			}
		}
		return isCan;
	}
	
	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("图片处理中");
		dialog.setTitle("请稍后");
		imageView = new ImageView(this);
		// Stays hidden until a bitmap is set; MATRIX scaling lets MatrixImage position it.
		imageView.setVisibility(View.INVISIBLE);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		layout_content.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	private void showToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	private void initLineView(){
		cliplineView = new CliplineView(this);
		// Compound assignment truncates back to int, e.g. 300 * 0.75 = 225.
		cliplineView.clip_h *= zoomNum;
		cliplineView.clip_w *= zoomNum;
		// The frame view is the displayed bitmap's size, centred, so its scroll offset measures
		// frame position within that area.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(bitmap_w*zoomNum), (int)(bitmap_h*zoomNum));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_content.addView(cliplineView, params);
		new ClipLineViewTouch(cliplineView);
	}
	private void createFile() {
		File file_folder = new File(defaultCahePath);
		if (!file_folder.exists()) {
			file_folder.mkdirs();
		}
	}

	private void toCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(defaultCahePath, defaultCaheFileName);
		Uri uri = Uri.fromFile(file);
		intent.putExtra("orientation", 0);
		// The camera writes straight into the cache file that zoomBitmap later reads.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, including a cancelled camera or picker, ends this activity as
		// cancelled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				dialog.show();
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							zoomBitmap(defaultCahePath+"/"+defaultCaheFileName, maxPx);
							handler.sendEmptyMessage(WHAT_OK);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(WHAT_FAIL);
						}
					}
				});
				thread.start();
				break;
			case REQUEST_CODE_LOCAL:
				dialog.show();
				Thread pickThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Resolves the picked URI to a file path through the DATA column, then
							// copies it into the cache file so both sources share one path; a null
							// cursor or empty path reports WHAT_FAIL.
							Uri uri = data.getData();
							String[] proj = {MediaStore.Images.Media.DATA};
							Cursor cursor = managedQuery(uri, proj, null, null, null);
							if (cursor != null) {
								int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								String path = cursor.getString(colunm_index);
								if (!Util.IsEmpty(path)) {
									FileInputStream inputStream = new FileInputStream(new File(path));
									FileOutputStream outputStream = new FileOutputStream(new File(defaultCahePath, defaultCaheFileName));
									try {
										byte[]bt = new byte[1024];
										int c;
										// Copies in 1 KB chunks until read returns 0 or -1.
										while((c = inputStream.read(bt)) > 0){
											outputStream.write(bt,0,c);
										}
									} finally {
										inputStream.close();
										outputStream.close();
									}
									zoomBitmap(defaultCahePath+"/"+defaultCaheFileName, maxPx);
									handler.sendEmptyMessage(WHAT_OK);
								}else{
									handler.sendEmptyMessage(WHAT_FAIL);									
								}
							}else{
								handler.sendEmptyMessage(WHAT_FAIL);
							}
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(WHAT_FAIL);
						}
					}
				});
				pickThread.start();
				break;
			default:
				break;
			}
		}else{
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	/**
	 * First decode reads only bounds; the sample size starts at 2 and doubles while longer side /
	 * i > maxPx. For 4000x3000 and 1000: 4000/2 = 2000 continues, 4000/4 = 1000 stops, so i = 4
	 * gives about 1000x750.
	 */
	private void zoomBitmap(String path,int maxPx) throws IOException{
		/** 缩放图片 */
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 不decode到内存 只读大小
		BitmapFactory.decodeFile(path, opts);// 写入的对象，是读大小的对象
		int w = opts.outWidth;
		int h = opts.outHeight;
		int max_now;
		if (w > h) {
			max_now = w;
		}else{
			max_now = h;
		}
		int i;
		for (i = 2; max_now/i > maxPx; i *= 2) {
			//每次除2
		}
		BitmapFactory.Options opts_real = new BitmapFactory.Options();
		opts_real.inJustDecodeBounds = false;
		opts_real.inSampleSize = i;// 每宽高都缩小i 倍, （为2的指数）
		Bitmap bitmap_real = BitmapFactory.decodeFile(path, opts_real);
		// A failed decode becomes an IOException, so callers send WHAT_FAIL instead of continuing.
		if (bitmap_real == null) {
			throw new IOException("图片无法解码: " + path);
		}
		// After a real decode the out fields hold the sampled size, which the handler and
		// initLineView use.
		bitmap_h = opts_real.outHeight;
		bitmap_w = opts_real.outWidth;
		// Overwrites the cache file with the smaller JPEG at quality 90, so later decodes load the
		// reduced image.
		FileOutputStream out = new FileOutputStream(new File(defaultCahePath, defaultCaheFileName));
		bitmap_real.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.flush();
		out.close();
		if (bitmap_real != null && !bitmap_real.isRecycled()) {
			bitmap_real.recycle();
		}
	}
	
	/**
	 * Created on the UI thread, so these cases run there; WHAT_FAIL only closes the dialog and
	 * leaves the activity open.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WHAT_OK:
					bitmap = BitmapFactory.decodeFile(defaultCahePath+"/"+defaultCaheFileName);
					imageView.setImageBitmap(bitmap);
					// zoomNum must be set before initLineView, which sizes the frame with it.
					zoomNum = new ImageViewFirst().MatrixImage(imageView,bitmap_w,bitmap_h);
					imageView.setVisibility(View.VISIBLE);
					initLineView();//添加剪裁框	
				dialog.dismiss();
				break;
			case WHAT_FAIL:
				dialog.dismiss();
				break;
			case WHAT_CLIP_OK_SAVE:
				Intent t = new Intent();
				t.putExtra("data", savePath+"/"+fileName);
				setResult(RESULT_OK, t);
				dialog.dismiss();
				finish();
				break;
			case WHAT_CLIP_OK_RETURN:
					dialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("data", (Bitmap)msg.obj);
					setResult(RESULT_OK,intent);
					finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void ok() {
		// 图片没有加载成功时没有剪裁框，不能剪裁
		if (cliplineView == null) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Negating undoes the frame's negative scroll and dividing by zoomNum gives bitmap
				// pixels, e.g. scrollX -150 at zoomNum 0.5 gives x = 300.
				int x = (int)(-cliplineView.getScrollX() / zoomNum);
				int y = (int)(-cliplineView.getScrollY() / zoomNum);
				if (x < 0) {
					x = 0;
				}
				if (y < 0) {
					y = 0;
				}
				int w = (int)(cliplineView.clip_w/zoomNum);
				// Trims the frame at the bitmap edge, e.g. width 1000, x 800 and w 600 give w =
				// 200.
				if((x+w) > bitmap.getWidth()){
					w = bitmap.getWidth() - x;
				}
				int h = (int)(cliplineView.clip_h/zoomNum);
				if((y+h) > bitmap.getHeight()){
					h = bitmap.getHeight() - y;
				}
				/**保证剪裁后为正方形*/
				if (w > h) {
					w = h;
				}else if(w < h){
					h = w;
				}
				Bitmap b = Bitmap.createBitmap(bitmap,x,y,w,h);
				// A returned bitmap travels in the message; otherwise it is saved as a quality-100
				// JPEG under savePath, creating folders as needed.
				if (config.isReturnBitmap()) {
					Message message = new Message();
					message.what = WHAT_CLIP_OK_RETURN;
					message.obj = b;
					handler.sendMessage(message);
				}else{
					File file = new File(savePath);
					if (!(file.exists())) {
						file.mkdirs();
					}
					try {
						FileOutputStream out = new FileOutputStream(new File(savePath, fileName));
						b.compress(Bitmap.CompressFormat.JPEG,100, out);
						out.close();
						if (b!=null && !b.isRecycled()) {
							b.recycle();
						}
						handler.sendEmptyMessage(WHAT_CLIP_OK_SAVE);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(WHAT_FAIL);
					}
				}
			}
		});
		// The dialog is shown before the worker starts and every handler outcome dismisses it.
		dialog.show();
		thread.start();
	}
}
