package com.stone.widget.pie;

/**
 * 要给PieView添加的数据类型
 */
public class PieViewDataType {
	/**
	 * 要添加的数据的类型（餐饮/购物）
	 */
	public String type;	
	/**
	 * 该类型数据的总值
	 */
	public int totalData;
	/**
	 * 所占总数据的比例乘以360，即在onDraw时所画的角度
	 */
	public int percent;
	/**
	 * 该条数据的颜色，要和其他不同类型的有区分
	 */
	public int color;
}
