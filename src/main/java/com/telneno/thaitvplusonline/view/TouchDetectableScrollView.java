/*
 * Scroll view that reports the direction of each vertical scroll change to one optional listener.
 * After the superclass handles the change, onScrollChanged compares the new top offset with the
 * old one. A larger offset fires onScrollDown, and a smaller one fires onScrollUp.
 */
package com.telneno.thaitvplusonline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A custom ScrollView that can accept a scroll listener. */
public class TouchDetectableScrollView extends ScrollView {

    /**
     * Null until a listener is set; each setter call replaces the previous one.
     */
    public OnMyScrollChangeListener scrollListener;

    public interface OnMyScrollChangeListener {
        public void onScrollUp();
        public void onScrollDown();
    }

    public TouchDetectableScrollView(Context context) {
        super(context);
    }

    public TouchDetectableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchDetectableScrollView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Equal offsets, as in a purely horizontal change, fire neither callback.
            if (t>oldt) {
                scrollListener.onScrollDown();
            }
            else if (t<oldt) {
                scrollListener.onScrollUp();
            }
        }
    }

    public OnMyScrollChangeListener getMyScrollChangeListener() {
        return scrollListener;
    }

    public void setMyScrollChangeListener(final OnMyScrollChangeListener listener) {
        this.scrollListener = listener;
    }
}
