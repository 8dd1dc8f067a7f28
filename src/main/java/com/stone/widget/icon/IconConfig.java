/*
 * Serializable options passed to IconActivity under TAG_CONFIG. Setters return this for chaining.
 * type defaults to -1, which IconActivity rejects as unknown. path and fileName are read only when
 * isReturnBitmap is false, which is its default.
 */
package com.stone.widget.icon;

import java.io.Serializable;

public class IconConfig implements Serializable{
	public static final int TYPE_CAMERA = 0;
	public static final int TYPE_LOCAL = 1;
	
	
	private boolean isReturnBitmap;
	private int type = -1;
	private String path;
	private String fileName;
	
	
	public boolean isReturnBitmap() {
		return isReturnBitmap;
	}
	public int getType() {
		return type;
	}
	/**设置图片获取的类型，默认-1表示未知*/
	public IconConfig setType(int type) {
		this.type = type;
		return this;
	}
	public String getPath() {
		return path;
	}
	/**设置剪裁后图片的存储路径,默认sdcard*/
	public IconConfig setPath(String path) {
		
		this.path = path;
		return this;
	}
	public String getFileName() {
		return fileName;
	}
	/**设置剪裁后的图片名字，默认icon.jpeg*/
	public IconConfig setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}
	
	
	
	
}
