/*
 * Holds the pie chart's adjustable settings, which PieView reads when drawing.
 */
package com.stone.widget.pie;

/**
 * PieView的配置
 */
public class PieViewConfig {
	public int piePadding=20;
}
