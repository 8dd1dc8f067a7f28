package com.stone.db;

import java.io.Serializable;

/**数据库的一行表项*/
public class DbItem implements Serializable {
    public long time;//时间
    public String title;//标题
    public String mark;//关键描述
    public String imgUri;//图片路径 多个用;隔开
    public String type;//类型
    public int money;//金额
    public String img_thumbnail_uri;//图片缩略图路径 多个用;隔开

}
