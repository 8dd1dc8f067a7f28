/*
 * Touch listener that drags a view's drawn content by scrolling it opposite to the finger, so the
 * content follows the finger; it registers itself on the given view.
 */
package com.stone.widget.icon;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility") public class ClipLineViewTouch implements View.OnTouchListener{
	float firX ,firY;
	float nowX ,nowY;
	float lastX,lastY;
	float moveX,moveY;
	final int smallMoveDistance = 1;
	/**
	 * Attaching in the constructor means creating the object is enough to enable dragging.
	 */
	public ClipLineViewTouch(CliplineView view) {
		view.setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.nowX = event.getX();
		this.nowY = event.getY();
		int move_x,move_y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firX = nowX;
			firY = nowY;
			lastX = firX;
			lastY = firY;
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// Delta from the previous event, e.g. finger +10 px in X gives scrollBy(-10), shifting
			// content 10 px right. The int cast drops sub-pixel parts of each delta.
			moveX = nowX - lastX;
			moveY = nowY - lastY;
			move_x = -(int)(moveX);
			move_y = -(int)(moveY);
			v.scrollBy(move_x,move_y);
			lastX = nowX;
			lastY = nowY;
			break;
		default:
			break;
		}
		// Returning true claims the gesture so MOVE events keep arriving after DOWN.
		return true;
	}

}
