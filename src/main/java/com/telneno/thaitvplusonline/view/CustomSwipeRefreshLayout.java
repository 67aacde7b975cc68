/*
 * Decides whether a pull-to-refresh gesture may start by reporting whether the registered list or
 * scroll view can still scroll up. A caller registers a view and a mode through one of the setView
 * overloads. canChildScrollUp then checks only the view that matches the mode, and returns false,
 * which lets the refresh begin, when no view is set or when any exception occurs.
 */
package com.telneno.thaitvplusonline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telneno.thaitvplusonline.manager.Constant;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
 
    public ListView listView;
    public ScrollView scrollView;
    /**
     * A value of 1 selects the scroll view check. Other values reach the list check only when they
     * equal Constant.SwipeRefreshLayoutType.SWIPE_LISTVIEW; anything else always reports false.
     */
    public int scrollMode;
 
    public CustomSwipeRefreshLayout(Context context) {
        super(context);
 
    }
 
    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
 
    }
 
    public void setView(ListView view, int mode) {
        listView = view;
        scrollMode = mode;
    }

    public void setView(ScrollView view, int mode) {
        scrollView = view;
        scrollMode = mode;
    }
 
    @Override
    public boolean canChildScrollUp() {
        boolean flag = false;
        try {
 
            // In scroll view mode, the view can scroll up whenever its vertical offset is above
            // zero. At offset 0 this returns false, so a pull starts a refresh.
            if (scrollMode == 1) {
                if (scrollView != null) {
                    if (scrollView == null || scrollView.getScrollY() == 0) {
 
                        flag = false;
                    } else {
                        flag = true;
                    }
                    return flag;
                } else {
                    return false;
                }

            } else {

                // getChildAt(0) is the first attached row. On an empty list it is null, and the
                // exception falls to the catch, giving false. The list is at its top only when that
                // row is the first one.
                if (scrollMode == Constant.SwipeRefreshLayoutType.SWIPE_LISTVIEW) {
                    return listView == null || listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0 ? false : true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
