/*
 * One list row: an icon resource, a label, and the selection flag that DialogList sets.
 */
package com.stone.widget.dialog;

public class DialogListItem {
	public int imgRes;
	public String text;
    public boolean isSelect;
}
