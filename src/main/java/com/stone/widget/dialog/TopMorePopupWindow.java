/*
 * Shows a drop-down popup menu that lists strings in a BaseListView through SimpleAdapter. Its
 * width is one third of the screen and its height wraps the list. The popup sets no item click
 * handling itself, so callers attach it through getListView.
 */
package com.stone.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.stone.accountbook.R;
import com.stone.adapter.SimpleAdapter;
import com.stone.tools.Util;
import com.stone.widget.base.BaseListView;

import java.util.ArrayList;

public class TopMorePopupWindow extends PopupWindow{
    BaseListView baseListView;
    View view;
    Context context;
    SimpleAdapter adapter;
    public TopMorePopupWindow(Context context){
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.top_more_pupup_layout,null);
        setContentView(view);

        // A background drawable must be set for outside touches to close a PopupWindow on older
        // Android. A transparent one shows nothing.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Being focusable lets the popup receive key events, so the back key can close it.
        setFocusable(true);
        baseListView = (BaseListView) view.findViewById(R.id.base_list);
        adapter = new SimpleAdapter(context);
        baseListView.setAdapter(adapter);
        baseListView.setDividerHeight(1);
        // For example, a 1080 px wide screen gives a 360 px wide popup.
        setWidth(Util.GetScreenWidth(context)/3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.top_more_dialog_anim);
    }

    /**
     * Gives the adapter the strings to show as menu rows.
     */
    public void setData(ArrayList<String> arrayList){
        adapter.setData(arrayList);
    }
    public BaseListView getListView(){
        return baseListView;
    }
}
