/*
 * Runs on a worker thread. load downloads the bytes and decodes them scaled down. run stores a
 * decoded bitmap in the SD cache, then posts to the main thread. There it either sets the bitmap
 * on item.imageView or shows the error resource through ImageError. A non-200 response, an
 * IOException or an image that won't decode all end on the error path.
 */
package com.stone.http.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an http image, puts it in the SD and memory cache and sets it on the item's view on the
 * main thread; a failure shows the fail resource.
 */
public class ImageLoaderRun implements Runnable {
	private ImageLoaderItem item;
	private ImageLoaderCache cache;
	/**
	 * Bound to the main looper, so the posted work touches views on the UI thread whatever thread
	 * runs this.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoaderRun(ImageLoaderItem item, ImageLoaderCache cache) {
		this.item = item;
		this.cache = cache;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			bitmap = load();
		} catch (IOException e) {
			Log.e(ImageLoader.TAG, e.toString());
		}
		final Bitmap result = bitmap;
		if (result != null)
			cache.addToSdCache(item.url, result);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result != null)
					item.imageView.setImageBitmap(result);
				else
					new ImageError().erroLoadRessouce(item.imageView, item.displayOptions);
			}
		});
	}

	private Bitmap load() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(item.url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		byte[] data;
		try {
			// Any status other than 200 returns null without reading, and the finally block still
			// disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			data = out.toByteArray();
		} finally {
			connection.disconnect();
		}
		// 缩到 maxWidth、maxHeight 以内
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Doubles the sample size until both sides fit. For example, 4000x3000 with a max of
		// 1000x1000 goes 1, 2, 4 and gives 1000x750.
		while (options.outWidth / sample > item.displayOptions.maxWidth
				|| options.outHeight / sample > item.displayOptions.maxHeight) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
