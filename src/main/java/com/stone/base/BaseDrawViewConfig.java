package com.stone.base;

/**
 * 一些控件的初始化信息
 */
public class BaseDrawViewConfig {

}
