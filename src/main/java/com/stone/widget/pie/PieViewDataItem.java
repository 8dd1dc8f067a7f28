package com.stone.widget.pie;

/**
 * 要给PieView添加的数据类型
 */
public class PieViewDataItem {
	/**
	 * 要添加的数据的类型（餐饮/购物）
	 */
	public String type;	
	/**
	 * 要添加的数据的值
	 */
	public int data;
}
