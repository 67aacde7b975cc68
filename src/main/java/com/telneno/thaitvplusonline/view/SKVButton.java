/*
 * Button whose typeface always comes from one of three asset fonts, chosen by the requested style.
 * Bold style gets the bold font, italic gets the light font, and any other style gets the medium
 * font.
 */
package com.telneno.thaitvplusonline.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class SKVButton extends Button {

    public SKVButton(Context context) {
        this(context, null);
    }

    public SKVButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SKVButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        Typeface face = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/SKV-Medium.ttf");
        Typeface bold = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/SKV-Bold.ttf");
        Typeface light = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/SKV-Light.ttf");
        // Only style selects the font, and the tf argument goes unused. BOLD_ITALIC equals neither
        // constant, so it falls through to the medium font.
        if (style==Typeface.BOLD)
            super.setTypeface(bold);
        else if (style==Typeface.ITALIC)
            super.setTypeface(light);
        else
            super.setTypeface(face);

    }
}
