/*
 * Shows an image in an ImageView from a url, trying sources in order: the memory cache, then for
 * local paths a downsampled decode of the file, and for http urls the disk cache and finally a
 * pooled background load. Every disPlayImage overload builds a DisplayOptions and ends in the
 * options form. Empty urls and failed local decodes show the fail resource through ImageError. One
 * instance holds the cache, config and error helper for all calls.
 */
package com.stone.http.imageloader;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.stone.http.ThreadPools;
import com.stone.tools.Util;

public class ImageLoader {
	public final static String TAG = "ImageLoader";
	private ImageLoaderCache cache = new ImageLoaderCache();
	static ImageLoader imageLoader;

	private ImageLoader() {
	}

	/**
	 * Lazily creates the single instance; synchronized so two first callers cannot each build one.
	 */
	public synchronized static ImageLoader getInstance() {
		if (imageLoader == null)
			imageLoader = new ImageLoader();
		return imageLoader;
	}

	private ImageLoaderConfig config;

	public ImageLoaderConfig getConfig() {
		if (config == null) {
			config = new ImageLoaderConfig();
		}
		return config;
	}

	public void setConfig(ImageLoaderConfig config) {
		this.config = config;
	}

	public void disPlayImage(ImageView imageView, final String url) {
		disPlayImage(imageView, url, null);
	}

	public void disPlayImage(ImageView imageView, final String url,
			int loadFialResource) {
		DisplayOptions displayOptions = new DisplayOptions();
		displayOptions.loadfailResource = loadFialResource;
		disPlayImage(imageView, url, displayOptions);
	}
	public void disPlayImage(ImageView imageView, final String url,
			int loadFialResource,int loadingResource) {
		DisplayOptions displayOptions = new DisplayOptions();
		displayOptions.loadfailResource = loadFialResource;
		displayOptions.loadingResource = loadingResource;
		disPlayImage(imageView, url, displayOptions);
	}
	public void disPlayImageForce(ImageView imageView, final String url,
			int loadFialResource) {
		DisplayOptions displayOptions = new DisplayOptions();
		displayOptions.loadfailResource = loadFialResource;
		displayOptions.isForceLoad = true;
		disPlayImage(imageView, url, displayOptions);
	}
	public void disPlayImage(final ImageView imageView, final String url,
			DisplayOptions displayOptions) {
		if (imageView != null) {
			// A null options argument means the config's default object, one instance shared by
			// every such call.
			if (displayOptions == null)
				displayOptions = getConfig().getDefalutDisplayOptions();
			if (Util.IsEmpty(url)) {
				Log.e(TAG, "url is null");
				getImageError().erroLoadRessouce(imageView, displayOptions);
				return;
			}
			Bitmap bitmap = null;
			// Force load skips only the memory cache; an http url still reads the disk cache
			// below.
			if (!displayOptions.isForceLoad){
				bitmap = cache.getImageViewFromMemory(url);
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
			// Any url not starting with http is read as a local file path and never goes to the
			// network.
			if (!url.startsWith("http")) {
				bitmap = cache.getImageViewFromSd(url, displayOptions);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					getImageError().erroLoadRessouce(imageView,
							displayOptions);
				}
				return;
			}else {
				bitmap = cache.getImageViewFromSdCache(url);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					return;
				}
			}
			// A miss everywhere hands the view, url and options to ImageLoaderRun on the shared
			// thread pool.
			ImageLoaderItem userImageLoaderItem = new ImageLoaderItem();
			userImageLoaderItem.displayOptions = displayOptions;
			userImageLoaderItem.imageView = imageView;
			userImageLoaderItem.url = url;
			startThreadToLoad(userImageLoaderItem);
		}
	}

	private void startThreadToLoad(final ImageLoaderItem imageLoaderItem) {
		ThreadPools.execute(new ImageLoaderRun(imageLoaderItem, cache));
	}

	private ImageError imageError;

	private ImageError getImageError() {
		if (imageError == null)
			imageError = new ImageError();
		return imageError;
	}
}
