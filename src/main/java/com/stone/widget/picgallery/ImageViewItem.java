/*
 * Holds an image's fitted scale and offsets, kept as its view tag.
 */
package com.stone.widget.picgallery;

public class ImageViewItem {
    public float muilt;
    public float dx;
    public float dy;
    public float px;
    public float py;
    public int bitmapW;
    public int bitmapH;
}
