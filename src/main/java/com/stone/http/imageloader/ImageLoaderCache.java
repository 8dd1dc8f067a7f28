/*
 * Keeps decoded bitmaps in two tiers: an in-memory LruCache keyed by url and a folder of PNG files
 * on external storage. Local files are decoded at a reduced sample size; http images are read from
 * and written to the folder under a name taken from the url's last segment. Each successful read
 * or write also fills the memory cache, so the next request for that url is served from memory.
 */
package com.stone.http.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoaderCache {
	LruCache<String, Bitmap> mMemoryCache;
	public ImageLoaderCache() {

		// The limit and sizeOf are both in KB, so the cache takes a tenth of the heap: a 262144 KB
		// heap gives 26214 KB, about six 1000 by 1000 ARGB_8888 bitmaps of 3906 KB.
		final int cacheSize = getMaxMemoreSize() / 10;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		// The file field initializer below runs before this body, so the cache folder is already
		// set here.
		if (!file.exists())
			file.mkdirs();
	}


	public void addImageViewToMemory(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	public Bitmap getImageViewFromMemory(final String url) {
		return mMemoryCache.get(url);
	}

	// 最大可用内存（KB）
	public int getMaxMemoreSize() {
		return (int) (Runtime.getRuntime().maxMemory() / 1024);
	}

	public Bitmap getImageViewFromSd(final String url,
			DisplayOptions displayOptions) {
		File file = new File(url);
		if (file.exists()) {
			BitmapFactory.Options enopt = new BitmapFactory.Options();
			// This first pass reads only width and height without allocating pixels; its returned
			// bitmap is not used.
			enopt.inJustDecodeBounds = true;
			Bitmap bitmap_1 = BitmapFactory.decodeFile(url, enopt);
			int max_now;
			int max_default;
			int w_now = enopt.outWidth;
			int h_now = enopt.outHeight;
			if (w_now > h_now)
				max_now = w_now;
			else
				max_now = h_now;
			if (displayOptions.maxWidth > displayOptions.maxHeight)
				max_default = displayOptions.maxWidth;
			else
				max_default = displayOptions.maxHeight;
			// The size doubles until the longer side divided by it fits, as the decoder rounds it
			// down to a power of 2. For example, 4000 with a limit of 1000 gives 4.
			int samplesize = 1;
			while (max_now / samplesize > max_default) {
				samplesize *= 2;
			}
			enopt = new BitmapFactory.Options();
			enopt.inJustDecodeBounds = false;
			enopt.inSampleSize = samplesize;
			bitmap_1 = BitmapFactory.decodeFile(url, enopt);
			// 不是图片时为null，不放入缓存
			if (bitmap_1 != null)
				mMemoryCache.put(url, bitmap_1);
			return bitmap_1;
		}
		return null;
	}

	File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.stone_pic_cache");

	public Bitmap getImageViewFromSdCache(final String url) {
		String fileName_temp[] = url.split("/");
		// A url ending in pic.jpg maps to pic.png, so urls ending in the same name share one file.
		final String fileName = fileName_temp[fileName_temp.length - 1]
				.split("\\.")[0] + ".png";
		File file_temp = new File(file.getPath() + "/" + fileName);
		if (file_temp.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file_temp.getPath());
			if (bitmap != null) { 
				mMemoryCache.put(url, bitmap);
				return bitmap;
			}
		}
		return null;
	}

	public void addToSdCache(final String url, Bitmap bitmap){
		String fileName_temp[] = url.split("/");
		final String fileName = fileName_temp[fileName_temp.length - 1].split("\\.")[0] + ".png";
		File file_temp = new File(file.getPath()+ "/"+ fileName);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file_temp);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			addImageViewToMemory(url, bitmap);
			fos.close();
			System.gc();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
