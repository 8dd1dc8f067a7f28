/*
 * Shows a three-column grid of picture tiles whose last child is the add tile. Tapping the add
 * tile opens a dialog that starts a camera capture or a gallery pick through the hosting
 * BaseActivity. Tapping any other tile offers to remove that picture. The activity must pass the
 * result back through cameraResultOk or localResultOk. These shrink the image to a JPEG, store a
 * thumbnail, add a tile and append both file paths. The lists paths and paths_thumb are kept
 * index-aligned with the child views before the add tile, so tile i owns paths.get(i) and
 * paths_thumb.get(i).
 */
package com.stone.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.stone.accountbook.R;
import com.stone.base.BaseActivity;
import com.stone.http.imageloader.ImageLoader;
import com.stone.sd.SdPath;
import com.stone.tools.Util;
import com.stone.widget.dialog.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AnnouncePicContainer extends ViewGroup implements OnClickListener{

	Context context;
	/**
	 * Guards calculatImageSize so the tile size comes from the first measured width only; later
	 * width changes do not resize tiles.
	 */
	boolean isFirLayout =true;
	int line =3;
	/**
	 * Gaps are in pixels; imageWidth and imageHeight stay 0 until the first onMeasure, and
	 * imageHeight always equals imageWidth.
	 */
	int hSpace =15,vSpace=15,imageWidth,imageHeight;
	LayoutParams layoutParams ;
	public static final int
		REQUESTCODE_CAMERA =	0, 
		REQUESTCODE_LOCAL  = 	1;

	/**
	 * nowIndex holds the child index of the last tapped tile, which the remove dialog callback
	 * reads later.
	 */
	int left,top,right,bottom,
		nowIndex;
	
	AlertDialog dialog_add, dialog_remove;
	/**
	 * This is the file the camera is told to write to; cameraResultOk reads it, so it must survive
	 * until the capture result arrives.
	 */
	String cameraPath;
	public AnnouncePicContainer(Context context) {
		super(context);
		this.context = context;
		init();
	}


	public AnnouncePicContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AnnouncePicContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
	 * Creates the add tile as the only child; pictures are inserted before it, so it stays last.
	 */
	private void init(){
		paths= new ArrayList<String>();

		ImageView imageView_add = new ImageView(context);
		imageView_add.setImageResource(R.drawable.add_pic_bg);
		addView(imageView_add);


		dialog_remove = new AlertDialog(context,
				new AlertDialog.AlterDialogOnclickListenter() {
					public void AlterDialogonClick(int btn_index) {
						if (btn_index == AlertDialog.CONFIRM) {
							// Removes the tile first, then deletes the files and list entries at
							// the same index, relying on views and both lists sharing one index;
							// onClick shows this dialog only for tiles before the add tile.
							removeViewAt(nowIndex);
							
							File file_original = new File(paths.get(nowIndex));
							File file_thumb = new File(paths_thumb.get(nowIndex));
							if(file_thumb.exists())
								file_thumb.delete();
							
							if(file_original.exists())
								file_original.delete();
								
							paths.remove(nowIndex);
							paths_thumb.remove(nowIndex);
						}

					}
				});
				dialog_remove.setTitle("温馨提示");
				dialog_remove.setMessage("是否移除该图片");
		paths_thumb =new ArrayList<String>();
		// Button 0 (left, camera) and button 1 (right, local) start an activity for result; the
		// activity must route that result back to this view.
		dialog_add = new AlertDialog(context,
				new AlertDialog.AlterDialogOnclickListenter() {

					public void AlterDialogonClick(int btn_index) {

						// Returns without opening anything when the SD card is not usable.
						if (!Util.isSdcardCanUse())
							return;
						Intent	intent ;

						// The context must be a BaseActivity, or this cast throws when a button is
						// pressed.
						BaseActivity activity = (BaseActivity) context;
						File dir_original = new File(SdPath.folder_data_pic);
						if(!dir_original.exists())
							dir_original.mkdirs();
						
						File dir_thumb = new File(SdPath.folder_data_pic_thumb);
						if(!dir_thumb.exists())
							dir_thumb.mkdirs();
						
						switch (btn_index) {
						case 0:
							File file_camera = new File(
									SdPath.folder_data_pic
											+ "/" + System.currentTimeMillis()
											+ ".jpg");

							// The file is named after the current time in milliseconds, and its
							// path is kept for cameraResultOk.
							cameraPath =file_camera.getPath();
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra("orientation", 0);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file_camera));
							activity.startActivityForResult(intent,
									REQUESTCODE_CAMERA);
							break;
						case 1:
							intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							activity.startActivityForResult(intent,
									REQUESTCODE_LOCAL);
							break;

						}
					}
				});
				dialog_add.setTitle("添加图片");
				dialog_add.setMessage("选择修改方式");
				dialog_add.setBtnTextLeft("相机");
				dialog_add.setBtnTextRight("本地");

	}


	/**
	 * Places tile i at column i % line and row i / line, so with 3 columns i = 4 goes to column 1,
	 * row 1. Every tile gets the fixed size from calculatImageSize.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		Log.i("demo","left: "+l+";right: "+r);
		Log.i("demo","top: "+t+";bottom: "+b);
		int row =0,col =0;
		for(int i =0;i<getChildCount();i++){
			if(i%line ==0&&i!=0)
				row++;
			
			ImageView imageView =(ImageView) getChildAt(i);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			col = i<line?i:i%line;
			row =  i<line?0:(i%line ==0?i/line:(i/line));
			int x = (int) Util.dip2px(context, 5);
			// The left edge is col*(imageWidth+hSpace) plus a 5 dp inset, and the top edge is
			// row*(imageHeight+vSpace) plus 15 px.
			imageView.layout(imageWidth*col+hSpace*col+x,imageHeight*row+vSpace*row+15,
					hSpace*col+imageWidth*col+imageWidth+x, imageHeight*row+imageHeight+vSpace*row+15);
			
			imageView.setOnClickListener(this);
			// The tag is rewritten on every layout, so after a removal the remaining tiles get
			// consecutive indices again for onClick.
			imageView.setTag(i);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int childCount = getChildCount();
		// The row count rounds up: 4 children give 2 rows, and 3 give 1.
		int row =	childCount%line ==0?childCount/line:childCount/line+1;
		
		int width_size = MeasureSpec.getSize(widthMeasureSpec);


		calculatImageSize(width_size);
		
		// The minimum is set before super.onMeasure so default measuring can use it, for example 2
		// rows of 340 px give 2*340 + 30 + 15 = 725.
		setMinimumHeight(imageHeight*row+15*row+15);
	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	/**
	 * Inserts before the add tile so the add tile stays the last child.
	 */
	void addImg(ImageView imageView){
		addView(imageView,getChildCount()-1);
	}


	/**
	 * Restores pictures already on disk, appending each original path and its thumbnail path at
	 * the same index. uris_thum needs at least as many entries as uris_orignal.
	 */
	public void addImg(String[] uris_orignal,String[] uris_thum) {
		for(int i =0;i<uris_orignal.length;i++){
			ImageView imageView = new ImageView(context);
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.disPlayImage(imageView, uris_thum[i],R.drawable.no_pic);
			addImg(imageView);
			
			paths.add(uris_orignal[i]);
			paths_thumb.add(uris_thum[i]);
		}
	}
	private ArrayList<String> paths;
	private ArrayList<String> paths_thumb;
	
	private void calculatImageSize(int width){
			//这个方法onMeasure会多次调用，所以要控制执行次数 
			if(!isFirLayout)
				return;
			isFirLayout =false;
			// Subtracts the column gaps and a 10 dp margin, then splits the rest evenly; width
			// 1080 with 10 dp = 30 px gives (1080 - 60) / 3 = 340 px square tiles.
			int x = (int) (((line-1)*hSpace)+Util.dip2px(context, 10)  );
			imageWidth =(	width	-x)/line;		
			imageHeight =imageWidth;
			layoutParams = new LayoutParams(imageWidth,imageHeight);
			Log.i("demo", "imageHeight :"+imageHeight);
	}
	@Override
	public void onClick(View v) {
		int index =(Integer) v.getTag();
		nowIndex =index;
		if(index ==this.getChildCount()-1)
			dialog_add.show();
		else
			dialog_remove.show();
		
	}
	
	
	
	
	public ArrayList<String> getPaths() {
		
		return paths;
	}

	
	/**
	 * Joins the original paths with commas, so a.jpg and b.jpg give a.jpg,b.jpg.
	 */
	public String getPathsString(){
		String s ="";
		for(int i =0;i<paths.size();i++)
			if(Util.IsEmpty(s))
				s =paths.get(i);
			else
				s =s+","+paths.get(i);
		return s;
	}
	/**
	 * Call after the camera activity returns OK; the captured file at cameraPath is compressed in
	 * place.
	 */
	public void cameraResultOk() {
		
		zoomPic(cameraPath,false);
	}

	/**
	 * Call with the file path of the picked image; the compressed copy goes to a new file and the
	 * picked file is not written.
	 */
	public void localResultOk(String path) {
		
		zoomPic(path,true);
	}
	/**
	 * 压缩图片并保存，同时生成缩略图
	 * @param path
	 */
	private void zoomPic(String path,boolean isLocal) {
		int finalHeight = 800; // 压缩图片重新设置大小
		Bitmap temp;
		File file_camera = new File(path);
		if (file_camera.exists()) {
			try {
				// 获取压缩比例
				FileInputStream boundsInputStream = new FileInputStream(
						file_camera);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(boundsInputStream, null, opts);
				boundsInputStream.close();
				// Halves the longest side until it is at most 800, then uses original/halved as
				// the sample size. A 3000x2000 image goes 3000, 1500, 750, giving ratio 4 and a
				// decode of about 750x500; a side of 800 or less gives ratio 1.
				int sideSize = opts.outHeight > opts.outWidth ? opts.outHeight
						: opts.outWidth;
				while (sideSize > finalHeight) {
					sideSize = sideSize / 2;
				}
				int ratio; // 一个缩放倍数
				if (opts.outHeight > opts.outWidth)
					ratio = opts.outHeight / sideSize;
				else
					ratio = opts.outWidth / sideSize;
				// 压缩图片
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = ratio;
				options.inJustDecodeBounds = false;
				FileInputStream pictureInputStream = new FileInputStream(
						file_camera);
				Bitmap bitmap = BitmapFactory.decodeStream(
						pictureInputStream, null, options);
				pictureInputStream.close();
				if (bitmap == null) // 文件不是可解码的图片
					throw new IOException("图片无法解码: " + path);
				// A picked image is written to a new timestamped file, while a camera image
				// overwrites its own file; in both cases the JPEG has quality 50.
				if (isLocal) {
					File file = new File(SdPath.folder_data_pic
							+ "/" + System.currentTimeMillis()
							+ ".jpg");
					FileOutputStream outputStream = new FileOutputStream(
							file);
					paths.add(file.getPath());
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
							outputStream);
					outputStream.flush();
					outputStream.close();

				} else {
					FileOutputStream outputStream = new FileOutputStream(
							file_camera);
					paths.add(file_camera.getPath());
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
							outputStream);
					outputStream.flush();
					outputStream.close();
				}
				if (!bitmap.isRecycled())
					bitmap.recycle();
				// The bitmap from Util.decodeFile for the input path is both shown in the new tile
				// and saved as the thumbnail; for a picked image that input is the picked file.
				temp = Util.decodeFile(new File(path), 100);
				final ImageView imageView = new ImageView(context);
				imageView.setImageBitmap(temp);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				addImg(imageView);
				this.zoomPicThum(temp);
			} catch (IOException e) {
				// On a read, decode or write error, the stack trace is printed and no tile is
				// added.
				e.printStackTrace();
			}

		}else
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Writes the thumbnail as a quality 50 JPEG to a timestamped file, creating the folder if
	 * needed; its path joins paths_thumb only if writing succeeds.
	 */
	private void zoomPicThum(Bitmap bitmap)  {
		File dir = new File(SdPath.folder_data_pic_thumb);
		if (!dir.exists())
			dir.mkdirs();

		File file_thumb = new File(SdPath.folder_data_pic_thumb
				+ "/" + System.currentTimeMillis()
				+ ".jpg");

		FileOutputStream fOutputStream;
		try {
			fOutputStream = new FileOutputStream(file_thumb);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
					fOutputStream);
			fOutputStream.close();
			paths_thumb.add(file_thumb.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	/**
	 *清空所有数据
	 */
	public void deleteAllPic(){
		// Resets to just the add tile, then deletes every listed original and thumbnail file
		// before clearing both lists.
		this.removeAllViews();
		ImageView imageView_add = new ImageView(context);
		imageView_add.setImageResource(R.drawable.add_pic_bg);
		addView(imageView_add);
		
		for(int i =0 ;i<paths.size();i++){
			File file =new File(paths.get(i));
			if(file.exists())
				file.delete();
		}
		for(int i =0 ;i<paths_thumb.size();i++){
			File file =new File(paths_thumb.get(i));
			if(file.exists())
				file.delete();
		}
			paths.clear();
			paths_thumb.clear();
	}


	public ArrayList<String> getPaths_thumb() {
		return paths_thumb;
	}
	
}
