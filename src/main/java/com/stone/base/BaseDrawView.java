/*
 * Base custom view that builds one anti-aliased blue paint with round joins and caps in every
 * constructor and records the size handed down on each measure pass, so subclasses can draw using
 * w, h and the shorter side.
 */
package com.stone.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BaseDrawView extends View {
    protected Paint paint;	// 画笔
    protected int w;
    protected int h;
    /**
     * Already 5 when drawViewInit runs, since field initializers run before the constructor body;
     * changing it later does not reach paint unless setStrokeWidth is called again.
     */
    protected int strokeWidth = 5;
    protected Context context;
    protected int smallLength;
    public BaseDrawView(Context context) {
        super(context);
        this.context = context;
        drawViewInit();
    }

    public BaseDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        drawViewInit();
    }

    public BaseDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        drawViewInit();
    }

    private void drawViewInit(){
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeJoin(Paint.Join.ROUND);	//边角的形状,圆角
        paint.setStrokeCap(Paint.Cap.ROUND); //笔触类型,为圆形
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);			//抗锯齿
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        w = MeasureSpec.getSize(widthMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);
        // Shorter of the two spec sizes, e.g. 1080 by 600 gives 600.
        smallLength = w<h?w:h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
