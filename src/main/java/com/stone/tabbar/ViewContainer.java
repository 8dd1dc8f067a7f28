/*
 * FrameLayout that keeps one child per tab index and shows only one at a time. switchTabbar hides
 * the current child, then either shows a cached child again or asks the ViewFactory for a new
 * BaseView, adds its View at full size and caches it. The BaseView is read back from each View's
 * tag, so every child must come from BaseView.
 */
package com.stone.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.stone.accountbook.R;

import java.util.HashMap;

/**
 * <br>
 * 功能简述: 每次向hashmap中添加view并显示 切换时只需隐藏和显示即可 <br>
 * <br>
 * 类描述:
 */
public class ViewContainer extends FrameLayout {

	public interface ViewFactory {
        public BaseView getBaseView(int index);
    }

	/**
	 * viewNow is the child now shown, and hashMap maps each tab index to its View.
	 */
	View viewNow;
	ViewFactory viewFactory;
	HashMap<Integer, View> hashMap;
	int nowIndex;
    Context context;

    public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ViewContainer(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setViewFactory(ViewFactory viewFactory) {
		this.viewFactory = viewFactory;
	}

	private void init() {
		hashMap = new HashMap<Integer, View>();
	}

	public void switchTabbar(int index) {
		nowIndex = index;
		// The old page's hide callback runs before the new page's show callback.
		if (viewNow != null) {
            BaseView  nowBaseView = (BaseView) viewNow.getTag();
			nowBaseView.onViewHide();
			viewNow.setVisibility(GONE);
		}
		if (hashMap.containsKey(nowIndex)) {
		    View v = hashMap.get(nowIndex);
			BaseView baseView = (BaseView) v.getTag();
			baseView.onViewShow();
            v.setVisibility(View.VISIBLE);
			viewNow = v;
		} else {
			// Without a factory no new page is shown, and the page hidden above stays hidden.
			if (viewFactory == null) {
				Log.e("ViewContainer", "interface viewfactory is null");
			} else {
				BaseView baseView = viewFactory.getBaseView(nowIndex);
                // A factory that returns null for an index is treated as a programming error and
                // throws.
                if(baseView == null){
                    throw new NullPointerException("baseView is Null");
                }
                View view = baseView.getView();
				addView(view, new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				baseView.onViewShow();
                view.setVisibility(View.VISIBLE);
				hashMap.put(index, view);
				view.setBackgroundColor(context.getResources().getColor(R.color.mainbg));
				viewNow = view;
			}
		}
	}

}
