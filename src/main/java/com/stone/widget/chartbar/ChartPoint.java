/*
 * An integer pixel position used for bar and axis points.
 */
package com.stone.widget.chartbar;

//X,Y轴的点
public class ChartPoint{
    public int x,y;
}
