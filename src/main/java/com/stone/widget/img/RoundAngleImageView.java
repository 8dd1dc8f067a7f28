package com.stone.widget.img;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.stone.accountbook.R;
import com.stone.tools.Util;

/**
 * ImageView with rounded corners. The corner sizes come from roundWidth and roundHeight, 5 dp
 * each when not given.
 */
public class RoundAngleImageView extends ImageView {

	int roundWidth;
	int roundHeight;
	Path path = new Path();
	RectF rectF = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int def = (int) Util.dip2px(context, 5);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, def);
		roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, def);
		a.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		// Background and image are both clipped to the rounded rectangle.
		path.reset();
		rectF.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rectF, roundWidth, roundHeight, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.draw(canvas);
		canvas.restore();
	}
}
