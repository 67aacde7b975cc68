/*
 * Shows an image whose height always comes from its measured width times a shared ratio. This
 * keeps a fixed shape at any width: with heightRatio 0.75, a view 400 pixels wide is measured 300
 * pixels tall.
 */
package com.telneno.thaitvplusonline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CoverImageView extends ImageView {

    public static String TAG = CoverImageView.class.getSimpleName();
    /**
     * Static, so changing it affects every instance measured afterwards.
     */
    public static double heightRatio = 0.75;

    public CoverImageView(Context context) {
        super(context);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // The cast truncates, so a width of 401 gives 300.75, which becomes 300.
        int height = (int) (getMeasuredWidth() * heightRatio);

        setMeasuredDimension(width, height);
    }
}
