/*
 * Wraps a vertical StoneScrollView in a LinearLayout and watches its touch stream to tell whether
 * the scroll content has reached its top or bottom edge. A touch listener on the inner scroll view
 * records Y on each event and works out the drag direction from the change since the previous
 * event. It then compares the scroll offset with the matching edge and logs when that edge is
 * reached. Content must be added through AddView so that it lands inside the scroll view, because
 * the bottom check reads the scroll view's first child.
 */
package com.stone.widget.elasticity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 包裹ScrollView的布局，检测是否滑动到了顶端或底部
 * */
public class ElasticityScrollView extends LinearLayout {
	Context context;
	StoneScrollView scrollView;
	/** 初始Y */
	int firY;// down时
	int nowY;// 移动中
	/**
	 * Y of the previous touch event, which upOrientation compares against nowY.
	 */
	int lastY;
	int upY;
	/**
	 * When true, onInterceptTouchEvent takes every touch event away from the inner scroll view.
	 */
	boolean isCutOffTouch ;
	/**
	 * Stays -1 until the first MOVE or UP event sets it to UP or DOWN.
	 */
	int orientation = -1;
	final int UP = 0;
	final int DOWN = 1;
	private final int CHECK_Y = 0;
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case CHECK_Y:
				break;
			default:
				break;
			}
		}
	};

	public ElasticityScrollView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public ElasticityScrollView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		init();
	}

	private void init(){
		setOrientation(VERTICAL);
		scrollView = new StoneScrollView(context);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// nowY is read first and lastY last, so upOrientation within this event compares
				// against the previous event's Y.
				nowY = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					firY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					upOrientation();
					if (orientation == UP) {
						if (isScrollAtTop()) {
							Log.e("demo", "滑动到了顶端");
						}
					}
					if (orientation == DOWN) {
						if (isScrollAtBootom()) {
							Log.e("demo", "滑动到了底部");
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					upOrientation();
					if (orientation == UP) {
						if (!isScrollAtTop()) {
							handler.sendEmptyMessageDelayed(UP, 100);
						}else{
							Log.e("demo", "滑动到了顶端");
						}
					}
					if (orientation == DOWN) {
						if (!isScrollAtBootom()) {
							handler.sendEmptyMessageDelayed(DOWN, 100);
						}else{
							Log.e("demo", "滑动到了底部");
						}
					}
					break;
				default:
					break;
				}
				lastY = (int) event.getY();
				// Returning false leaves the event to the ScrollView itself, so normal scrolling
				// still happens.
				return false;
			}
		});
		addView(scrollView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCutOffTouch ? isCutOffTouch : super.onInterceptTouchEvent(ev);
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Puts the view inside the scroll view, not this layout, making it child 0 for
	 * isScrollAtBootom.
	 */
	public void AddView(View view){
		scrollView.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Bottom means scrollY equals child height minus viewport height, e.g. 2000 - 800 = 1200. A
	 * child must already be added or getChildAt(0) returns null.
	 */
	private boolean isScrollAtBootom(){
		boolean sum = false;
		if(scrollView.getScrollY() == scrollView.getChildAt(0).getHeight()-scrollView.getHeight()){
			sum = true;
		}
		return sum;
	}
	private boolean isScrollAtTop(){
		boolean sum = false;
		if(scrollView.getScrollY() == 0){
			sum = true;
		}
		return sum;
	}
	/**
	 * A positive Y change, with the finger moving toward the screen bottom, sets UP. A zero change
	 * counts as DOWN.
	 */
	private void upOrientation(){
		if (nowY - lastY > 0) {
			orientation = UP;
		}else{
			orientation = DOWN;
		}
	}
}
