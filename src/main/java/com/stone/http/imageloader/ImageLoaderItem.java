/*
 * Bundles one pending network load for ImageLoaderRun: url, options, target view.
 */
package com.stone.http.imageloader;

import android.widget.ImageView;

public class ImageLoaderItem {
	public String url;
	public DisplayOptions displayOptions;
	public ImageLoaderListener imageLoaderListener;
	public ImageView imageView;
}
