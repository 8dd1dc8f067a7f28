/*
 * Holds a tag's measured width and height for TagView's layout.
 */
package com.stone.accountbook.setting.tag;

public class TagViewItem {

	public float w;

	public float h;
}
