/*
 * Drives a four-tab bottom bar. It looks up each tab's layout, icon and label in the activity, and
 * registers itself as the click listener and as the ViewFactory of the given ViewContainer. On a
 * click it asks the container to show the page for that index and repaints every icon and label as
 * selected or normal. Pages are built by getBaseView, which the container calls only for an index
 * it has not cached yet. The third tab only shows a toast and does not switch.
 */
package com.stone.tabbar;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stone.accountbook.R;
import com.stone.accountbook.month.MonthView;
import com.stone.accountbook.near.NearView;
import com.stone.accountbook.oldaccount.OldAccountView;
import com.stone.accountbook.setting.SettingView;
import com.stone.base.BaseActivity;

/**
 * <br>
 * 功能简述:底部的tabbar主要切换不同界面 <br>
 * <br>
 * 类描述:
 */
public class MainTabbar implements View.OnClickListener, ViewContainer.ViewFactory {
	/**
	 * The id and drawable arrays are parallel and indexed by tab position 0 to 3, so they must
	 * keep the same length and order.
	 */
	int[] imageIds = { R.id.tabbar_fir_img, R.id.tabbar_sec_img, R.id.tabbar_third_img,
			R.id.tabbar_fourth_img, };
	int[] imgNormalIds = { R.drawable.fir_tabbar_normal_icon, R.drawable.sec_tabbar_normal_icon, R.drawable.third_tabbar_normal_icon,R.drawable.four_tabbar_normal };
	int[] imgSecletIds = { R.drawable.fir_tabbar_select_icon, R.drawable.sec_tabbar_select_icon,R.drawable.third_tabbar_select_icon,R.drawable.four_tabbar_select };
	RelativeLayout[] layouts = new RelativeLayout[imageIds.length];
	int[] layoutIds = { R.id.tabbar_fir_layout, R.id.tabbar_sec_layout,
			R.id.tabbar_third_layout, R.id.tabbar_fourth_layout,  };
	ImageView[] imageViews = new ImageView[imageIds.length];
	int[] textIds = { R.id.tabbar_fir_text, R.id.tabbar_sec_text,
			R.id.tabbar_third_text, R.id.tabbar_fourth_text,  };
	TextView[] textViews = new TextView[textIds.length];
	/**
	 * nowIndex is the tapped tab and lastIndex the one before it. The start values 0 and -1 differ
	 * so that a first switchTabbar call goes through.
	 */
	int nowIndex = 0;
	int lastIndex = -1;
	final int FIR_TABBAR = 0;
	final int SEC_TABBAR = 1;
	final int THIRD_TABBAR = 2;
	final int FOURTH_TABBAR = 3;
	BaseActivity context;
	ViewContainer container;
	int normalTextColor = R.color.gray;
	int selectTextColor = R.color.main_text_select_color;
	int[] textStrings = {R.string.tabbar_fir,R.string.tabbar_sec,R.string.tabbar_thi,R.string.tabbar_fourth};
	public NearView todayView;//已经进入的界面，只创建一次
    public SettingView settingView;
	public MonthView monthView;
	public OldAccountView oldAccountView;

	public MainTabbar(BaseActivity context, ViewContainer container) {
		super();
		this.context = context;
		this.container = container;
		init();
	}

	private void init() {
		container.setViewFactory(this);
		for (int i = 0; i < layoutIds.length; i++) {
			layouts[i] = (RelativeLayout) context
					.findViewById(layoutIds[i]);
			// Stores the tab position that onClick reads back.
			layouts[i].setTag(i);
			layouts[i].setOnClickListener(this);

			imageViews[i] = (ImageView) context.findViewById(imageIds[i]);
			imageViews[i].setImageResource(imgNormalIds[i]);

			textViews[i] = (TextView) context.findViewById(textIds[i]);
            textViews[i].setTextColor(context.getResources().getColor(normalTextColor));
            textViews[i].setText(textStrings[i]);
		}

	}

	public void switchTabbar(int index) {
		// The guard checks the stored indices, not index: tapping the tab that is already current
		// makes lastIndex equal nowIndex, so nothing happens.
		if (lastIndex != nowIndex) {

            if(index==THIRD_TABBAR){
                context.showToast("此功能暂未开放");
            }else{
                container.switchTabbar(nowIndex);

                for (int i = 0; i < imageIds.length; i++) {
                    if (i == nowIndex) {
                        imageViews[i].setImageResource(imgSecletIds[i]);
                        textViews[i].setTextColor(context.getResources().getColor(selectTextColor));
                    } else {
                        imageViews[i].setImageResource(imgNormalIds[i]);
                        textViews[i].setTextColor(context.getResources().getColor(normalTextColor));
                    }
                }
            }
		}
	}

	@Override
	public void onClick(View v) {
		lastIndex = nowIndex;
		// Unboxes the Integer tag set in init.
		nowIndex = (int) v.getTag();
		switchTabbar(nowIndex);
	}

	/**
	 * Builds a new page on each call and keeps it in the matching public field. The container
	 * caches the View per index, so each page is built once. An index outside 0 to 3 returns null,
	 * which makes the container throw.
	 */
	@Override
	public BaseView getBaseView(int index) {
		BaseView baseView = null;
		switch (index) {
		case FIR_TABBAR:// 已经进入的界面，只创建一次
            todayView = new NearView(context);
            baseView = todayView;
			break;
		case SEC_TABBAR:
            monthView = new MonthView(context);
            baseView = monthView;
			break;
        case THIRD_TABBAR:
            oldAccountView = new OldAccountView(context);
            baseView  = oldAccountView;
            break;

		case FOURTH_TABBAR:
		    settingView = new SettingView(context);
            baseView = settingView;
			break;
		}
		return baseView;
	}
}
