/*
 * Field annotation that HttpJson reads by reflection at run time, which is why its retention is
 * RUNTIME. name picks the JSON key, and objClassName gives the fully qualified element class that
 * ArrayList fields need.
 */
package com.stone.http.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <br>
 *          功能简述:解析JSON中的属性和JaveBean<br>
 *                  name()解析json中的数据,默认为类的属性名称<br>
 *                  defaultValue()默认值<br>
 *                  objClassName() 解析ArrayList中对象的路径<br>
 * */
@Documented//说明该注解将被包含在javadoc中
@Retention(RetentionPolicy.RUNTIME)//注解会在class字节码文件中存在，在运行时可以通过反射获取到
@Target(ElementType.FIELD)//定义注解的作用目标**作用范围字段、枚举的常量
public @interface StoneNetJsonFiled {
	public String name()default"";		//解析json中的数据,默认为类的属性名称
	public String defaultValue()default"";	//默认值
	public String objClassName()default"";	//解析ArrayList中对象的路径
}
