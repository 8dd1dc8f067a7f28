/*
 * Holds app-wide image settings; the default DisplayOptions is created on first request and then
 * shared by every display call passing no options.
 */
package com.stone.http.imageloader;

import com.stone.accountbook.R;

public class ImageLoaderConfig {
	public int loadingImageResource = R.drawable.no_pic;

	private DisplayOptions defalutDisplayOptions;

	public DisplayOptions getDefalutDisplayOptions() {
		if (defalutDisplayOptions == null) {
			defalutDisplayOptions = new DisplayOptions();
		}
		return defalutDisplayOptions;
	}

	public void setDefalutDisplayOptions(DisplayOptions defalutDisplayOptions) {
		this.defalutDisplayOptions = defalutDisplayOptions;
	}
}
