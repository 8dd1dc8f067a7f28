/*
 * One bar's integer amount and the name drawn under it.
 */
package com.stone.widget.chartbar;

//每一个bar的数据项
public class ChartDataItem {
    public int data;
    public String name;
}
