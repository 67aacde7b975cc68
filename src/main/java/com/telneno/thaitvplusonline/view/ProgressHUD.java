/*
 * Builds a modal progress dialog with an animated spinner and an optional message. setup inflates
 * the layout under the ProgressHUD style, hides the message view when the text is null or empty,
 * applies cancel behavior, centers the window and picks the dim amount. Callers then show the
 * dialog themselves. The spinner animation starts from the window focus callback, which runs once
 * the dialog is on screen.
 */
package com.telneno.thaitvplusonline.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telneno.thaitvplusonline.R;

public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);

		// The cast requires the layout to give the spinner an AnimationDrawable background. This
		// runs on every focus change, whether gained or lost, and start has no effect while the
		// animation is already running.
		AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
		spinner.start();
	}

	public static ProgressHUD setup(Context context, CharSequence message,
						   boolean indeterminate, boolean cancelable,
						   boolean darken,
			                  DialogInterface.OnCancelListener cancelListener) {

		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);

		boolean visible = message != null && message.length() != 0;

		if(visible){
			TextView messageTextView = (TextView) dialog.findViewById(R.id.message);
			messageTextView.setText(message);
		} else {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);

		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		if (darken) {
			// 0.2 lightly dims what lies behind the dialog, and 0.0 leaves it undimmed.
			lp.dimAmount = 0.2f;
		} else {
			lp.dimAmount = 0.0f;
		}
		// Writing the edited params back makes the window apply the new gravity and dim amount.
		dialog.getWindow().setAttributes(lp);

		return dialog;
	}

	public static void show(ProgressHUD progressHUD) {
		progressHUD.show();
	}

	/**
	 * Makes the message view visible again in case setup hid it. A null or empty message is
	 * ignored, leaving the current text and visibility as they were.
	 */
	public void setMessage(CharSequence message){
		if(message != null && message.length() > 0) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}
}
