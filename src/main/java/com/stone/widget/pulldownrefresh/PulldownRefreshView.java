/*
 * Wraps a list in a pull-to-refresh container. A head layout sits above the top edge, and the
 * whole view is scrolled to negative Y to reveal it. Touches on the list go to onTouch. When the
 * list is at its top, onTouch moves the head by a damped amount and switches the arrow state once
 * the pull passes refreshDistance. On release, a Scroller animates the head either back to 0 or to
 * head height. computeScroll runs that animation and, once it ends, acts on the flag that started
 * it. A Handler posts delayed messages to open or finish a refresh, load more, end paging or clear
 * the pressed state. Touch, scroll and animation code dereference config without a null check, so
 * initConfig has to run before the view is used.
 */
package com.stone.widget.pulldownrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.tools.Util;
import com.stone.widget.base.BaseListView;

@SuppressLint("ClickableViewAccessibility")
public class PulldownRefreshView extends LinearLayout implements OnTouchListener {

	PullDownRefreshConfig config;
	LinearLayout layout_head;
	LinearLayout layout_list;
	ImageView arrow;
	ProgressBar bar;
	TextView textView_status;
	TextView textView_refreshing;
	TextView textView_status_refresh;
	Scroller scroller;
	/**
	 * Holds status_normal, status_pull_down or status_pull_refresh. It starts at 0, so the first
	 * pull that stays below refreshDistance does not run the arrow animation. After a finished
	 * refresh it is reset to status_normal, so the next rotateArrow call always animates.
	 */
	int status_now;
	final int status_normal = -1;
	final int status_pull_down = 0;
	final int status_pull_refresh = 1;
	RefreshListener refreshListener;
	LinearLayout layout_normal_show;
	LinearLayout layout_success_show;
	boolean isRefreshing;
	boolean isScrollToRefresh;
	public BaseListView listView;
	Object data;
	boolean isFirMove;
	boolean isloading;
	public FootView footView;
	boolean isOpenRefresh;
	int firstVisibleItem;
	int visibleItemCount;
	int totalItemCount;
	int lastY;
	int nowY;
	int firY;
	TextView textView_time;
	SharedPreferences preferences;
	Editor editor;
	boolean isDataLoadFinish;
	int id;
	Context context;
	int moveY;
	boolean isReturn;
	boolean isFinishScrollIng;
	boolean isCanShowHead;
	boolean isHoldeListTouch;
	/**
	 * Read from the head after layout. The Scroller uses it as the pulled distance at which the
	 * head is fully shown, i.e. scrollY equals minus this value.
	 */
	int headViewHeight;

	/**
	 * 0:打开刷新 1:结束刷新 2:加载更多 3:分页加载结束 5:清除条目选中状态
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0:
					isOpenRefresh = true;
					// Scroller values are positive pulled distances, and computeScroll applies
					// them as negative scrollY. Starting from 0 with head height 80 and
					// timeMultiple 2, this animates to scrollY -80 over 160 ms.
					scroller.startScroll(0, getScrollY(), 0, headViewHeight, config.timeMultiple * headViewHeight);
					invalidate();
					break;
				case 1:
					isRefreshing = false;
					arrow.setVisibility(VISIBLE);
					bar.setVisibility(INVISIBLE);
					layout_normal_show.setVisibility(INVISIBLE);
					layout_success_show.setVisibility(VISIBLE);
					isFinishScrollIng = true;
					// Scrolls from the current pulled distance back to 0. When it finishes, the
					// isFinishScrollIng branch of computeScroll restores the texts and stores the
					// refresh time.
					scroller.startScroll(0, -getScrollY(), 0, getScrollY(), config.timeMultiple * Math.abs(getScrollY()));
					invalidate();
					break;
				case 2:
					// This is reached 200 ms after auto-loading detects the last row. isloading
					// stays true until pageloadFinish posts message 3.
					refreshListener.loadMore();
					break;
				case 3:
					isloading = false;
					showFootViewLoadText();
					layout_list.layout(0, 0, getWidth(), getHeight());
					invalidate();
					break;
				case 5:
					for (int i = 0; i < listView.getChildCount(); i++) {
						if (listView.getChildAt(i).isPressed() ||
								listView.getChildAt(i).isSelected() ||
								listView.getChildAt(i).isFocused()) {
							Log.e("test", "up child is select");
							listView.getChildAt(i).setPressed(false);
							listView.getChildAt(i).setSelected(false);
							break;
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Both constructors build the head and the list in init, which adds the list first and the
	 * head second.
	 */
	public PulldownRefreshView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PulldownRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		// The last refresh time is stored per list under the key built from the list's id; see
		// setTime.
		preferences = context.getSharedPreferences("time", Context.MODE_PRIVATE);
		if (preferences != null) {
			editor = preferences.edit();
		}
		layout_head = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_down_refresh_head_layout, null);
		if (layout_head != null) {
			//箭头
			arrow = (ImageView) layout_head.findViewById(R.id.arrow);
			arrow.setVisibility(View.GONE);
			//下拉状态文字
			textView_status = (TextView) layout_head.findViewById(R.id.status);
			//进度条
			bar = (ProgressBar) layout_head.findViewById(R.id.progress);
			bar.setVisibility(View.INVISIBLE);
			//下拉显示布局
			layout_normal_show = (LinearLayout) layout_head.findViewById(R.id.pull_down_refreshing_layout);
			layout_normal_show.setVisibility(VISIBLE);
			//刷新成功布局
			layout_success_show = (LinearLayout) layout_head.findViewById(R.id.refresh_success_show);
			layout_success_show.setVisibility(View.INVISIBLE);
			//滚动插值器
			Interpolator inter = AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
			scroller = new Scroller(context, inter);
			//松开刷新
			textView_status_refresh = (TextView) layout_head.findViewById(R.id.status_refresh);
			textView_status_refresh.setVisibility(View.INVISIBLE);
			//刷新中
			textView_refreshing = (TextView) layout_head.findViewById(R.id.status_refreshing);
			textView_refreshing.setVisibility(View.INVISIBLE);
			footView = new FootView(context, this);
			textView_time = (TextView) layout_head.findViewById(R.id.time);
			layout_list = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_layout, null);
			listView = (BaseListView) layout_list.findViewById(R.id.base_list);
			setListView();
			// The head is positioned by onLayout at a negative top, so it stays hidden until this
			// view scrolls to negative Y.
			addView(layout_list);
			addView(layout_head);
		}
	}

	/**
	 * 初始化配置
	 *
	 * @param config
	 */
	public void initConfig(PullDownRefreshConfig config) {
		if (config == null) {
			config = new PullDownRefreshConfig();
			this.config = config;
		} else {
			this.config = config;
		}
		if (Util.isHighResolution(context)) {
			// On high-resolution screens this overrides any timeMultiple the caller set. It
			// doubles every animation duration, which is the distance multiplied by timeMultiple
			// in milliseconds.
			config.timeMultiple = 2;
		}
		// The list id must be set before this call, because it becomes the SharedPreferences key
		// used by setTime and computeScroll.
		id = listView.getId();
		setTime();
	}

	/**
	 * 获取上次刷新时间
	 */
	void setTime() {
		// A value of 0 means no time has been stored yet for this list id.
		long preTime = preferences.getLong("" + id, 0);
		String time;
		if (preTime == 0) {
			time = "暂未更新过";
		} else {
			time = Util.convertTime(preTime);
			time = time + "更新过";
		}
		textView_time.setText(time);
	}

	/**
	 * 设置列表控制器
	 */
	@SuppressWarnings("unused")
	private void setListView() {
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (refreshListener != null && !isloading) {
					if (config.isLoadingAuto) {
						// Loading is triggered only when scrolling comes to rest, while no load is
						// running and paging is not marked finished.
						if (isDataLoadFinish || scrollState != SCROLL_STATE_IDLE) {
							return;
						}
						// The footer row is counted in totalItemCount. So with 20 items plus the
						// footer, 15 visible rows starting at row 6 give 6+15 == 21, which means
						// the footer is on screen.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							if (!footView.isLoadFinish) {
								isloading = true;
								footView.showLoading();
								handler.sendEmptyMessageDelayed(2, 200);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
				Log.i("demo", "fir item :" + listView.getFirstVisiblePosition()/*显示的第一个条目*/);
				firstVisibleItem = firstVisible;
				visibleItemCount = visibleCount;
				totalItemCount = totalCount;
			}
		});
		listView.addFooterView(footView.getView());
		listView.setOnTouchListener(this);
		listView.setSelector(R.color.transparent);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			if (layout_head != null) {
				if (Util.isHighResolution(context)) {
					// The head gets a height of 50 dp, or 80 dp on screens where Util.isBestHigh
					// holds. Its bottom is at 0, so the head lies fully above the visible area.
					layout_head.layout(0, (int) (-Util.dip2px(context, 50)), getWidth(), 0);
				} else {
					if (Util.isBestHigh(context)) {
						layout_head.layout(0, (int) (-Util.dip2px(context, 80)), getWidth(), 0);
					} else {
						layout_head.layout(0, (int) (-Util.dip2px(context, 50)), getWidth(), 0);
					}
				}
				layout_list.layout(0, 0, getWidth(), getHeight());
				headViewHeight = layout_head.getHeight();
				// A refreshDistance of 0 means none was configured, so the pull needed to arm a
				// refresh defaults to the full head height.
				if (config != null && config.refreshDistance == 0) {
					config.refreshDistance = headViewHeight;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured with this view's own specs, so the list fills the container.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 滚动到刷新位置，并显示刷新文字等
	 */
	private void scrollToUpdata() {
		// 刷新中再次松手只回到刷新位置，不再重复开始刷新
		if (!isRefreshing) {
			isScrollToRefresh = true;
		}
		isRefreshing = true;
		// Animates from pulled distance p to the head height h. With p 120, h 80 and timeMultiple
		// 1, it moves 40 px in 40 ms. With p below h, it moves down to h instead.
		scroller.startScroll(0, -getScrollY(), 0, getScrollY() + headViewHeight, Math.abs(getScrollY() + headViewHeight) * config.timeMultiple);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller != null) {
			// computeScrollOffset returns false once the animation ends. Each flag below then runs
			// its branch once and clears itself, so only the action that started this scroll is
			// completed.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), -1 * scroller.getCurrY());
				postInvalidate();
			}
			if (!scroller.computeScrollOffset() && isScrollToRefresh) {
				isScrollToRefresh = false;
				textView_refreshing.setVisibility(VISIBLE);
				textView_status.setVisibility(INVISIBLE);
				textView_status_refresh.setVisibility(INVISIBLE);
				bar.setVisibility(VISIBLE);
				arrow.clearAnimation();
				arrow.setVisibility(INVISIBLE);
				footView.isLoadFinish = false;
				if (refreshListener != null) {
					isRefreshing = true;
					refreshListener.refreshStart();
				}
			}
			if (!scroller.computeScrollOffset() && isFinishScrollIng) {
				isFinishScrollIng = false;
				layout_normal_show.setVisibility(VISIBLE);
				layout_success_show.setVisibility(INVISIBLE);
				textView_refreshing.setVisibility(INVISIBLE);
				textView_status.setVisibility(VISIBLE);
				textView_status_refresh.setVisibility(INVISIBLE);
				isDataLoadFinish = false;
				editor.putLong("" + id, System.currentTimeMillis()).commit();
				setTime();
				layout_list.layout(0, 0, getWidth(), getHeight());
				status_now = status_normal;
				for (int i = 0; i < listView.getChildCount(); i++) {
					if (listView.getChildAt(i).isPressed() ||
							listView.getChildAt(i).isSelected() ||
							listView.getChildAt(i).isFocused()) {
						Log.e("test", "up child is select");
						listView.getChildAt(i).setPressed(false);
						listView.getChildAt(i).setSelected(false);
						break;
					}
				}
			}
			// isReturn is set when the head is released before refreshDistance. Re-laying out the
			// list puts it back at the top.
			if (!scroller.computeScrollOffset() && isReturn) {
				layout_list.layout(0, 0, getWidth(), getHeight());
				isReturn = false;
			}
			if (!scroller.computeScrollOffset() && isOpenRefresh) {
				isOpenRefresh = false;
				textView_refreshing.setVisibility(VISIBLE);
				textView_status.setVisibility(INVISIBLE);
				textView_status_refresh.setVisibility(INVISIBLE);
				bar.setVisibility(VISIBLE);
				arrow.clearAnimation();
				arrow.setVisibility(INVISIBLE);
				footView.isLoadFinish = false;
				if (refreshListener != null) {
					isRefreshing = true;
					refreshListener.refreshStart();
				}
			}
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		postInvalidate();
	}

	/**
	 * 是否可以下拉
	 */
	private void isCanPullDown() {
		//有以下情况listview才可以开始下拉
		//1.列表首个item，是列表的第一个
		if (firstVisibleItem != 0) {
			// The head may only appear when the first adapter row is on screen.
			isCanShowHead = false;
			return;
		}
		View firView = listView.getChildAt(0);
		if (firView != null) {
			//2.listview首个item的顶部为0并且手指向下滑动
			if (firView.getTop() == 0 && moveY > 0 && lastY != 0) {
				isCanShowHead = true;
				Log.i("demo", "can show head");
			} else if (getScrollY() >= 0) {
				isCanShowHead = false;
				Log.i("demo", "can not show head");
			}
		} else {
			// An empty list has no first child, so pulling is always allowed.
			isCanShowHead = true;
		}
	}

	/**
	 * 箭头旋转方向
	 *
	 * @param status 0正常旋转,1反向旋转
	 */
	private void rotateArrow(int status) {
		// statusListener calls this on every move. The check starts an animation only when the
		// state actually changes.
		if (status_now != status) {
			status_now = status;
			float centerX = arrow.getWidth() / 2.0f;
			float centerY = arrow.getHeight() / 2.0f;
			float fr = 0;
			float to = 0;
			if (status == status_pull_refresh) {
				fr = 0;
				to = 180;
				textView_status_refresh.setVisibility(VISIBLE);
				textView_status.setVisibility(INVISIBLE);
			} else if (status == status_pull_down) {
				fr = 180;
				to = 360;
				textView_status_refresh.setVisibility(INVISIBLE);
				textView_status.setVisibility(VISIBLE);
			}
			RotateAnimation ra = new RotateAnimation(fr, to, centerX, centerY);
			ra.setDuration(300);
			// The arrow keeps its final angle, so it stays flipped while the pull stays past
			// refreshDistance.
			ra.setFillAfter(true);
			arrow.startAnimation(ra);
		}
	}

	// 移动ListView的头布局
	// 当ListView处于最顶端并且isCanPullDown为true的时候，往上拉，不再让ListView响应事件。
	private void moveHeadView( int moveY ) {
		if ( moveY == 0 ) {
			return;
		}
		// Ignores downward moves once the head is fully shown, unless over-pull is configured. It
		// also ignores upward moves when nothing is pulled.
		if ( ( -getScrollY() == headViewHeight && !config.isCanPullOverHeadViewHeight && moveY > 0 ) ||
				( moveY < 0 && getScrollY() == 0 ) ) {
			return;
		}
		if ( !isHoldeListTouch ) {
			isHoldeListTouch = true;
		}
		// This damps the drag. A 30 px finger move with moveMultiple 2 scrolls the head by 15 px.
		// Integer truncation can turn small moves into 0; onTouch keeps the remainder for the next move.
		moveY = (int) ( moveY / config.moveMultiple );
		// 一步越过边界时正好停在边界上
		if ( !config.isCanPullOverHeadViewHeight ) {
			moveY = Math.min( moveY, headViewHeight + getScrollY() );
		}
		// Keeps an upward move from going past scrollY 0. With scrollY -10 and a damped move of
		// -25, the result is -10, and the head ends exactly hidden.
		moveY = Math.max( moveY, getScrollY() );
		Log.e( "hello", "后：" + moveY );
		//移动布局
		scrollBy( 0, -moveY );
		//状态监听
		statusListener();
	}
	/**
	 * 状态监听
	 */
	private void statusListener() {
		// scrollY is negative while pulling, so -scrollY is the visible head height compared
		// against refreshDistance.
		if (-getScrollY() >= config.refreshDistance) {
			rotateArrow(status_pull_refresh);
		} else {
			rotateArrow(status_pull_down);
		}
	}

	/**
	 * 设置刷新监听器
	 *
	 * @param refreshListener
	 */
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 结束刷新
	 */
	public void finishRefresh() {
		// The 1000 ms delay leaves the refreshing state on screen for a moment before handler case
		// 1 shows the success layout and scrolls the head away.
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	public void openRefresh() {
		listView.requestFocus();
		listView.smoothScrollToPosition(0);
		// Waits for the list to reach the top. Message 0 then scrolls the head fully open, and
		// computeScroll's isOpenRefresh branch calls refreshStart.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	public void showFootViewLoadText() {
		footView.showLoadText();
	}

	public void showFootViewLoading() {
		footView.showLoading();
	}


	public void showFootView() {
		footView.getView().setVisibility(VISIBLE);
	}

	public void invisableFootView() {
		footView.getView().setVisibility(GONE);
	}

	public void pageloadFinish() {
		// Message 3 clears isloading. That flag is what blocks further auto-loading after the
		// load-more request.
		handler.sendEmptyMessageDelayed(3, 100);
	}

	public void loadFinish() {
		footView.showLoadFinish();
	}

	/**
	 * 设置控制监听器
	 *
	 * @param v
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isSelect = false;
		int action = event.getAction();
		// isCanPullDown reads moveY and lastY from the previous event, so it is evaluated before
		// this event updates them.
		nowY = (int) event.getY();
		isCanPullDown();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.e("test", "pull down");
				firY = nowY;
				lastY = nowY;
				isFirMove = true;
				break;
			case MotionEvent.ACTION_MOVE:
				Log.e("test", "pull move");
				// If a row was pressed or focused, this move only clears that state and resyncs
				// lastY. The head then starts moving on the next move.
				if (!clearSelect()) {
					//内容滑动距离
					moveY = nowY - lastY;
					//判断是否可以下拉控件在移动头布局，否则交由ListView自己处理
					if (isCanShowHead) {
						moveHeadView(moveY);
					}
					// 下拉时保留阻尼取整舍去的距离
					lastY = isCanShowHead ? nowY - (int) (moveY % config.moveMultiple) : nowY;
					if (isHoldeListTouch) {
						// Returning true consumes the event while the head is being dragged, so
						// the list does not scroll at the same time.
						isSelect = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.e("test", "pull up");
				clearSelect();
				// Pressed state can return on the row after the up event is delivered. Message 5
				// clears it again 300 ms later.
				handler.sendEmptyMessageDelayed(5, 300);
				//用户抬手的时候，ListView在最顶端
				if (isCanShowHead) {
					//用户抬手的时候处于下拉刷新的状态
					if (status_now == status_pull_down) {
						isReturn = true;
						//头布局回滚到原位置
						scroller.startScroll(0, -getScrollY(), 0, getScrollY(), -getScrollY() * config.timeMultiple);
						invalidate();
					}
					//用户抬手的时候处于开始刷新的状态
					else if (status_now == status_pull_refresh) {
						//下拉刷新
						scrollToUpdata();
					}
				}
				// Zeroing lastY is what isCanPullDown checks, so the head cannot open until a new
				// touch position is recorded.
				firY = lastY = moveY = 0;
				if (isHoldeListTouch) {
					isHoldeListTouch = false;
					// The up event is consumed when it ends a head drag, so the list does not
					// treat it as a click.
					isSelect = true;
				}
				break;
		}
		return isSelect;
	}

	/**
	 * 清除条目的选中状态
	 */
	private boolean clearSelect() {
		//判断listview是不是选中一些条目
		for (int i = 0; i < listView.getChildCount(); i++) {
			if (listView.getChildAt(i).isPressed() ||
					listView.getChildAt(i).isSelected() ||
					listView.getChildAt(i).isFocused()) {
				Log.e("test", "up child is select");
				listView.getChildAt(i).setPressed(false);
				listView.getChildAt(i).setSelected(false);
				listView.getChildAt(i).clearFocus();
				// Resyncing lastY stops the distance moved during the cleared press from being
				// applied as one jump on the next move.
				lastY = nowY;
				return true;
			}
		}
		return false;
	}

	/**
	 * 布局
	 */
	public void layout() {
		// Puts the list back at the container's top-left, filling its full size.
		layout_list.layout(0, 0, getWidth(), getHeight());
	}


	public interface RefreshListener {
		//表头刷新回调监听器
		void refreshStart();
		//加载更多回调监听
		void loadMore();
	}
}
