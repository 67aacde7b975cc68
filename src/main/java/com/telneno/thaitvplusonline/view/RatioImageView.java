package com.telneno.thaitvplusonline.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telneno.thaitvplusonline.R;

/**
 * An {@link android.widget.ImageView} that can be resized using a given ratio
 */
public final class RatioImageView extends AppCompatImageView {

    /**
     * Width divided by height; 1 until an attribute or setRatio sets it.
     */
    public float ratio = 1;
    public boolean lockHeight;

    /**
     * Skips loadAttributes, so ratio stays 1 until setRatio is called.
     */
    public RatioImageView(final Context context) {
        super(context);
    }

    public RatioImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public RatioImageView(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public final void loadAttributes(final AttributeSet attrs) {
        final TypedArray attrsArray = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0,
                        0);

        try {
            // The int default widens to a ratio of 1.0f.
            final int defaultRatio = 1;
            final boolean defaultLockHeight = false;

            this.ratio = attrsArray.getFloat(R.styleable.RatioImageView_ratio,
                    defaultRatio);
            this.lockHeight = attrsArray.getBoolean(
                    R.styleable.RatioImageView_lockHeight, defaultLockHeight);
        } finally {
            attrsArray.recycle();
        }
    }

    /**
     * Only one side is recomputed from the ratio. The other keeps the size chosen by super.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (lockHeight) {
            // this image's height will stay the same, use the ratio to set the
            // width
            final int width = (int) (ratio * getMeasuredHeight());
            final int height = getMeasuredHeight();
            setMeasuredDimension(width, height);
        } else {
            // this image's width will stay the same, use the ratio to set the
            // height
            final int width = getMeasuredWidth();
            // With ratio 1.5 and width 300, the height becomes 200. A ratio of 0 makes this
            // infinite, which the int cast clamps to Integer.MAX_VALUE.
            final int height = (int) (getMeasuredWidth() / ratio);
            setMeasuredDimension(width, height);
        }
    }

    public float getRatio() {
        return ratio;
    }

    public boolean isLockHeight() {
        return lockHeight;
    }

    /**
     * Neither setter requests layout, so changes apply on the next measure.
     */
    public void setLockHeight(final boolean lockHeight) {
        this.lockHeight = lockHeight;
    }

    public void setRatio(final float ratio) {
        this.ratio = ratio;
    }
}
