/*
 * Text view that swaps in a bold font loaded from the app's assets. The font is applied in every
 * constructor, so each instance gets it whether it is inflated from a layout or created in code.
 */
package com.telneno.thaitvplusonline.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView2 extends AppCompatTextView {

	public CustomTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyRobotoBold(context);
	}

	public CustomTextView2(Context context) {
		super(context);
		applyRobotoBold(context);
	}

	public CustomTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyRobotoBold(context);
	}

	private void applyRobotoBold(Context context) {
		// createFromAsset throws if the font file is absent from the assets, so a missing font
		// breaks construction.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto_Bold.ttf");
		setTypeface(tf);
	}
}
