/*
 * Text view that sets, in each constructor, the same bold asset font that CustomTextView2 uses, so
 * the text looks alike however the view is created.
 */
package com.telneno.thaitvplusonline.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextViewImpactBold extends AppCompatTextView {

	public CustomTextViewImpactBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyRobotoBold(context);
	}

	public CustomTextViewImpactBold(Context context) {
		super(context);
		applyRobotoBold(context);
	}

	public CustomTextViewImpactBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyRobotoBold(context);
	}

	private void applyRobotoBold(Context context) {
		// Runs after the superclass constructor, so it overrides any typeface set by layout
		// attributes. A later setTypeface call replaces it.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto_Bold.ttf");
		setTypeface(tf);
	}
}
