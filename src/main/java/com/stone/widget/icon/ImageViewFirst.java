/*
 * Fits a bitmap inside an ImageView through a shared image matrix, and pans the view by finger
 * drags as its touch listener. MatrixImage must run after layout, since it reads the view's size.
 * onTouch keeps the last touch point in fields, so each move scrolls by the change since the
 * previous event.
 */
package com.stone.widget.icon;

import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageViewFirst implements View.OnTouchListener {

	final String TAG = "ImageViewFirst";

	Matrix matrix;
	float firX = 0f;
	float firY = 0f;
	float nowX = 0f;
	float nowY = 0f;
	float lastX;
	float lastY;
	float moveX;
	float moveY;

	public ImageViewFirst() {
		matrix = new Matrix();
	}

	/**
	 * Scale is the smaller of the two view/bitmap ratios, and the image is centred on the other
	 * axis. E.g. view 1000x800 and bitmap 500x200 give ratios 2 and 4, so scale 2, drawn height
	 * 400, moved down (800-400)/2 = 200. Returns the scale.
	 */
	public float MatrixImage(ImageView imageView, float bitmap_w, float bitmap_h) {
		float w_result = imageView.getWidth() / bitmap_w;
		float h_result = imageView.getHeight() / bitmap_h;
		float result;
		if (w_result > h_result) {
			result = h_result;
		} else {
			result = w_result;
		}
		matrix.setScale(result, result);
		int move;
		if (w_result < h_result) {
			int hh = (int) (result * bitmap_h);
			move = (imageView.getHeight() - hh) / 2;
			matrix.postTranslate(0, move);
		} else {
			int hh = (int) (result * bitmap_w);
			move = (imageView.getWidth() - hh) / 2;
			matrix.postTranslate(move, 0);
		}
		imageView.setImageMatrix(matrix);
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		nowX = event.getX();
		nowY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, "ACTION_DOWN");
			downInit();
			break;
		case MotionEvent.ACTION_POINTER_1_DOWN:
			Log.i(TAG, "ACTION_POINTER_1_DOWN");
			lastX = nowX;
			lastY = nowY;
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			Log.i(TAG, "ACTION_POINTER_2_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = nowX - lastX;
			moveY = nowY - lastY;
			// A move of over 50 px on both axes at once is not applied, but last is still updated
			// below, so the next delta starts afresh.
			if (Math.abs(moveX) > 50 && Math.abs(moveY) > 50) {

			} else {
				((ImageView) v).scrollBy(-(int) moveX, -(int) moveY);
			}
			lastX = nowX;
			lastY = nowY;
			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "ACTION_UP");
			break;
		case MotionEvent.ACTION_POINTER_1_UP:
			Log.i(TAG, "ACTION_POINTER_1_UP");
			// The remaining finger becomes pointer 0; restart the delta from it so the next move
			// doesn't jump.
			lastX = event.getX(1);
			lastY = event.getY(1);
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			Log.i(TAG, "ACTION_POINTER_2_UP");
			break;
		default:
			break;

		}
		// Returning true for every event, down included, keeps the rest of the gesture coming
		// here.
		return true;
	}

	private void downInit() {
		firX = nowX;
		firY = nowY;
		lastX = firX;
		lastY = firY;
	}

}
