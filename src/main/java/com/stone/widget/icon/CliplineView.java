/*
 * Draws a yellow square outline of clip_w by clip_h whose on-screen position is controlled by the
 * view's scroll offset. On the first draw it scrolls so that a box drawn at (0,0) appears centred;
 * later moves come from scrollBy calls such as those in ClipLineViewTouch.
 */
package com.stone.widget.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CliplineView extends View {
	Paint paint;
	/**
	 * Outline size in view pixels; IconActivity scales both by zoomNum before adding the view.
	 */
	int clip_w = 300,clip_h = 300;
	float startX,startY;
	boolean isFir = true;
	Context context;
	public CliplineView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public CliplineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public CliplineView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}
	private void init(){
		setBackgroundColor(Color.TRANSPARENT);
		paint = new Paint();
		paint.setColor(Color.YELLOW);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5);
		paint.setTextSize(36);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isFir) {
			// A negative scroll shifts content right and down, e.g. width 600 and clip_w 300 give
			// scrollBy(-150, …), so the box starts at view x 150, centred.
			scrollBy(-(getWidth()/2 - clip_w/2), -(getHeight()/2 - clip_h/2));
			isFir = false;
			startX = 0;
			startY = 0;
		}
		// Four edges from (startX, startY) clockwise; the box moves only through the scroll
		// offset, not by changing startX.
		canvas.drawLine(startX, startY, startX+clip_w , startY, paint);
		canvas.drawLine(startX+clip_w, startY, startX+clip_w, startY+clip_h, paint);
		canvas.drawLine(startX+clip_w, startY+clip_h, startX, startY+clip_h, paint);
		canvas.drawLine(startX, startY+clip_h, startX, startY, paint);
	}

}
