/*
 * Base for a tab page. The constructor inflates the layout named by getViewId and tags the root
 * View with this object, which is how ViewContainer finds the page again to call onViewShow and
 * onViewHide.
 */
package com.stone.tabbar;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.stone.base.BaseActivity;

/**
 * <br>
 * 功能简述:底部导航栏子Fragment的所有View<br>
 * <br>
 * 类描述:如果View需要事件相应 <br>
 * 派生现在类必须实现以下两个个接口 <br>
 * onViewShow() onViewHide <br>
 *
 */
public abstract class BaseView {

    public BaseActivity context;
    View view;

    public BaseView(BaseActivity context) {
        super();
        this.context = context;
        // getViewId runs during this constructor, before subclass fields are initialised, so it
        // must return a constant and not read instance fields.
        view = LayoutInflater.from(context).inflate(getViewId(), null);
        view.setTag(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
    public View getView() {
        return view;
    }

    public View findViewById(int id) {
        if (view == null) {
            throw new NullPointerException("view is null");
        } else {
            return view.findViewById(id);
        }
    }

    public abstract int getViewId();

    /**
     * 显示此View回调函数
     */
    public abstract void onViewShow();

    /**
     * 隐藏此View回调函数
     */
    public abstract void onViewHide();

}
