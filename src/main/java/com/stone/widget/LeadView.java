/*
 * Places full-screen children side by side horizontally and lets the user swipe between them.
 * onTouchEvent feeds finger movement into a clamped drag. On release, scrollTo chooses the
 * current, previous or next page and starts a Scroller animation, which computeScroll advances
 * frame by frame. nowIndex holds the page being settled on and is reported to an IndexListener
 * when it changes. Children must be RelativeLayouts, because measuring and layout cast them.
 */
package com.stone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.stone.tools.Util;

public class LeadView extends ViewGroup {

	
	private final int maxTouchMove =5;
	int width,height,firX,lastX,nowX,moveX ,nowIndex=0;
	Context context;
	Scroller scroller;
	/**
	 * This is a quintic ease-out: t = 0 gives 0, t = 0.5 gives 0.96875 and t = 1 gives 1, so most
	 * of the motion happens early.
	 */
	private static final Interpolator sInterpolator =new Interpolator() {
		public float getInterpolation(float t) {
			t -=1;
			return t*t*t*t*t+1;
		}
	};
	int scrollTime=400;
	IndexListener indexListener;
	public LeadView(Context context) {
		super(context);
		this.context =context;
		init();
		
	}

	public LeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context =context;
		init();
	}

	public LeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
		init();
	}

	private void init() {
		// The page size is the screen size, not the view's own size, and every page is measured
		// and placed with it.
		width =Util.GetScreenWidth(context);
		height=Util.GetScreenHeight(context);
		
		scroller =new Scroller(context,sInterpolator);
		setBackgroundColor(Color.RED);
	}
	/**
	 * Appends pages in order, and each one must be a RelativeLayout.
	 */
	public void setResource(View...rl_s ){
		LayoutParams layoutParams= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		for(int i =0;i<rl_s.length;i++){

				addView(rl_s[i], layoutParams);
		}
	}

	/**
	 * Page i spans x from i*width to (i+1)*width, so scrollX = nowIndex*width shows page nowIndex.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();

		for(int i =0;i<childCount;i++){
			RelativeLayout page = (RelativeLayout) getChildAt(i);
			page.layout(width*i, 0, (width)*i+width, height);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int childCount = this.getChildCount();

		for(int i =0;i<childCount;i++){
			RelativeLayout page = (RelativeLayout) getChildAt(i);
			// 按页面摆放的尺寸精确测量
			page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Touches are swallowed while a settle animation runs, except the down that gives the start.
		if(scroller.computeScrollOffset()&&event.getAction()!=MotionEvent.ACTION_DOWN)
			return true;
			nowX = (int) event.getX();
	        switch (event.getAction()) {
			case	MotionEvent.ACTION_DOWN:
				//down
				firX =(int) event.getX();
				break;
			case	MotionEvent.ACTION_MOVE:
				// This is the delta since the previous event, so a jump of 40 px between events
				// becomes 5.
				moveX =nowX-lastX;
				//防止快速滑动计算范围出错，做出拦截
				if(moveX>maxTouchMove)
					moveX=maxTouchMove;
				if(moveX<-maxTouchMove)
					moveX =-maxTouchMove;
				scrollBy(moveX);
				break;
			case	MotionEvent.ACTION_UP:
				//up
				moveX =nowX-firX;
				scrollTo(moveX);
				break;
		}
		// lastX is updated on every event, so the next move delta starts from here.
		lastX =(int) event.getX();
		return true;
	}

	/**
	 * 手指拖动时滚动，并限制在首尾页范围内
	 * @param moveX
	 */
	private void scrollBy(int moveX) {
		//计算滚动范围
		if(moveX>0&&getScrollX()<=0&&nowIndex ==0){
			// Dragging right on the first page at its left edge does nothing; moving firX here
			// makes the release measure only from this point.
			firX =nowX;
			return;
		}
		else if(moveX<0&&getScrollX() >=(getChildCount()-1)*width&&nowIndex ==getChildCount()-1){
			firX =nowX;
			return;
		}
		//防止第一页的临界值
		else if( Math.abs(moveX)>Math.abs(getScrollX())&&moveX>0&&nowIndex ==0){
			// Shortens the drag so scrollX stops at exactly 0: with scrollX 3 and moveX 5, the
			// view scrolls by only 3.
			moveX =Math.abs(getScrollX());
		}
		//防止最后一页的临界值
		if(nowIndex ==getChildCount()-1&&-moveX+getScrollX() > nowIndex*width&&moveX<0){
			// Stops at the last page's start: with width 1000, nowIndex 2, scrollX 1998 and moveX
			// -5, moveX becomes -2, landing on 2000.
			moveX =getScrollX() - nowIndex * width;
		}
		// The value is negated because moving the finger right must lower scrollX.
		scrollBy(-moveX,0);
		
		
	}

	/**
	 * 执行滚屏
	 * @param moveX
	 */
	private void scrollTo(int moveX) {
		// A release shorter than a tenth of the width, such as under 108 px on a 1080 px screen,
		// animates back to nowIndex*width; both branches compute the same target. The duration in
		// ms equals the distance in px.
		if(Math.abs(moveX)< width/10){
			//撤销滑动
			if(moveX >0){
				//向左滑动
				scroller.startScroll(getScrollX(), 0, width*nowIndex-getScrollX(), 0,Math.abs(width*nowIndex-getScrollX()));
			}else {
				//向右滑动
				scroller.startScroll(getScrollX(), 0, -getScrollX()+width*nowIndex, 0,Math.abs(width*nowIndex-getScrollX()));
			}
			invalidate();
		}else if(moveX >0){
			//向前一页
			if(nowIndex ==0){	//如果为第一个则不能向前滑动，退回本页
				// Calls this method with 0, which takes the snap-back branch.
				scrollTo(0);
				return;
			}
			//否则
			scroller.startScroll(getScrollX(), 0, (nowIndex-1)*width-getScrollX(), 0, Math.abs((nowIndex-1)*width-getScrollX()));
			invalidate();
			// nowIndex changes as the animation starts, so the listener is told before the
			// animation ends.
			nowIndex--;
			if(indexListener !=null)
				indexListener.getIndex(nowIndex);
		}else{
			if(nowIndex == getChildCount()-1 ){	//最后一页不能再向后，退回本页
				scrollTo(0);
				return;
			}
			
			scroller.startScroll(getScrollX(), 0, (nowIndex)*width+width-getScrollX(), 0, (nowIndex)*width+width-getScrollX());
			invalidate();
			nowIndex++;
			if(indexListener !=null)
				indexListener.getIndex(nowIndex);
		}
		
	}

	@Override
	public void computeScroll() {
		 super.computeScroll();  
	        if (scroller.computeScrollOffset()) {  
	            scrollTo(scroller.getCurrX(), scroller.getCurrY());  
	            invalidate();  
	        }  
	}


	public void setIndexListener(IndexListener indexListener) {
		this.indexListener = indexListener;
	}

	/**
	 * Receives the new page index only when a page change begins, not on snap-back.
	 */
	public interface IndexListener{
		/**
		 * 获取滑到那一页了
		 * @param index
		 */
		public void getIndex(int index);
	}
	
}
