package com.stone.widget.chartbar;

import android.graphics.Color;

//控件的配置类
public class ChartConfig {
    /**
     * All sizes are in pixels. Package-private fields can be changed only within this package.
     */
    public String Yname="Y";
    public String XName="X";
    public int defaultChartColor = Color.WHITE; //自定义参数：柱颜色
    int defaultPadding = 30; //边距
    public int chartWidth = 80; //宽度
    //绘制原点 X轴开始点的偏移量
    int defaultPaddingLeft = 100;
    int defaultPaddingBottom = 100;
    //Y轴刻度个数
    public int YNumber=5;
    //自定义参数： 箭头参数
    public int arrowW=15;
    public int arrowH=10;
    public int textSize=22; //坐标数字的大小
}
