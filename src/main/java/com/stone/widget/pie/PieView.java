/*
 * Draws a pie chart of values grouped by type. setData merges items into per-type totals that
 * persist across calls, recomputes each type's sweep angle as its share of 360 degrees, and
 * invalidates. onDraw draws a base circle, then one wedge per type, each starting where the
 * previous one ended, and clearData empties the totals so the next setData starts fresh.
 */
package com.stone.widget.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.stone.base.BaseDrawView;

import java.util.ArrayList;

public class PieView extends BaseDrawView {
	private ArrayList<PieViewDataType> data;
	private PieViewConfig config;
	private int dataAll;		
	/**
	 * Canvas angles run clockwise from three o'clock, so -90 puts the start of the first wedge at
	 * the top.
	 */
	private int startJiaoDu=-90;
	public PieView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public PieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}
	
	private void init(){
		config=new PieViewConfig();
		data=new ArrayList<PieViewDataType>();	
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, smallLength 400, strokeWidth 2 and piePadding 20 give 200 - 2 - 40 = 158.
		int circleRadius=smallLength/2-strokeWidth-config.piePadding*2;//取较短的一边
		canvas.drawCircle(w/2, h/2, circleRadius, paint);//画整圆为底
		
		paint.setColor(Color.RED);
		RectF rect=new RectF(w/2-circleRadius, h/2-circleRadius, w/2+circleRadius, h/2+circleRadius);
		int jiaoDuStart=startJiaoDu;//每次绘制都从起始角度开始
		for (int i = 0; i < data.size(); i++) {
			PieViewDataType dataType = data.get(i);
			int jiaoDu = dataType.percent;
			canvas.drawArc(rect, jiaoDuStart, jiaoDu, true, paint);
			jiaoDuStart+=jiaoDu;
		}
		
	}
	/**
	 * 设置饼图数据
	 */
	public void setData(ArrayList<PieViewDataItem> arrayList){
		for (int i = 0; i < arrayList.size(); i++) {
			PieViewDataItem dataItem = arrayList.get(i);
			boolean isCanOne=false;
			// Linear search by type using equals: a match adds to that type's total, otherwise a
			// new entry is appended, so wedges follow the order in which types were first seen.
			for (int j = 0; j < data.size(); j++) {
				PieViewDataType dataType = data.get(j);
				if(dataType.type.equals(dataItem.type)){
					dataType.totalData+=dataItem.data;
					isCanOne=true;
					break;
				}
			}
			if(isCanOne){
				continue;
			}
			PieViewDataType dataType=new PieViewDataType();
			dataType.type=dataItem.type;
			dataType.totalData=dataItem.data;
			data.add(dataType);
		}
		dataAll=0;//总数重新累加，不重复计入上次的总数
		for (int i = 0; i < data.size(); i++) {
			dataAll+=data.get(i).totalData;
		}
		for (int i = 0; i < data.size(); i++) {
			// Integer division truncates: totals 1 and 6 give 51 and 308 degrees, summing to 359;
			// the zero check covers an empty or all-zero set.
			data.get(i).percent=dataAll==0?0:data.get(i).totalData*360/dataAll;
		}
		invalidate();
	}
	public void clearData(){
		data.clear();
		dataAll=0;
		invalidate();
	}
}
