/*
 * Text view that always turns font padding off and draws its text in one of three asset fonts
 * chosen by style: bold gets the bold font, italic gets the light font, and all others get the
 * medium font.
 */
package com.telneno.thaitvplusonline.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SKVTextView extends TextView {

    public SKVTextView(Context context) {
        this(context, null);
    }

    public SKVTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SKVTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setIncludeFontPadding(boolean includepad){
        // Ignores the argument, so each call leaves font padding off.
        super.setIncludeFontPadding(false);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        Typeface face = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/SKV-Medium.ttf");
        Typeface bold = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/SKV-Bold.ttf");
        Typeface light = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/SKV-Light.ttf");
        // The tf argument goes unused. BOLD_ITALIC matches neither check and gets the medium font.
        if (style==Typeface.BOLD)
            super.setTypeface(bold);
        else if (style==Typeface.ITALIC)
            super.setTypeface(light);
        else
            super.setTypeface(face);

    }
}
