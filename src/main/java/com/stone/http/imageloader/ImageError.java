/*
 * Shows the options' fail resource on the view, or logs when it is still -1, the unset value; a
 * null view or null options does nothing.
 */
package com.stone.http.imageloader;

import android.util.Log;
import android.widget.ImageView;

public class ImageError {
	protected void erroLoadRessouce(ImageView imageView,
			DisplayOptions displayOptions) {
		if (imageView != null && displayOptions != null){
			if (displayOptions.loadfailResource == -1)
				Log.e("ImageLoader", "no find options.loadfailResource");
			else {
				imageView.setImageResource(displayOptions.loadfailResource);
			}
		}
			
	}
}
