/*
 * Abstract dialog that shows a web page in a WebView sized to part of the screen, with an image
 * button wired to the abstract onClickSubmit. The page it first loads is
 * Constant.Link.URL_SHOW_NOTICE. The url field does not change what loads; it only decides whether
 * the button gets a listener and can become visible. onPageFinished reveals the WebView, and
 * shouldOverrideUrlLoading sends some links to an outside activity.
 */
package com.telneno.thaitvplusonline.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.util.LogicUtil;

public abstract class CustomWebViewDialog {
    public Context context;
    public Dialog dialog;
    public String url;
    public boolean cancelable;
    public boolean dimmed;
    /**
     * Static, so one LayoutParams object is shared by the WebView of every dialog instance;
     * changing it would affect them all.
     */
    public static final FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public CustomWebViewDialog(Context context, boolean cancelable, boolean dimmed, String url) {
        this.context = context;
        this.cancelable = cancelable;
        this.url = url;
        this.dimmed = dimmed;
    }

    public abstract void onCancelDialog();

    public abstract void onClickSubmit();

    public void show() {

        if (dimmed) {
            this.dialog = new Dialog(context, R.style.Theme_TransparentDialog);
        } else {
            this.dialog = new Dialog(context, R.style.Theme_TransparentDialog_No_Diming);
        }

        this.dialog.setContentView(R.layout.custom_webview_dialog);
        this.dialog.setCancelable(cancelable);

        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onCancelDialog();
            }
        });

        // The cast to Activity means the constructor must receive an Activity; any other Context
        // throws ClassCastException here.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the window's current attributes keeps its other settings, so only the width and
        // height are replaced.
        lp.copyFrom(this.dialog.getWindow().getAttributes());
        // Multiplying before dividing keeps integer precision. A 1080 by 1920 display gives
        // 1080*95/100 = 1026 wide and 1920*80/100 = 1536 high, with fractions truncated.
        lp.width = (display.getWidth() * 95) / 100;
        lp.height = (display.getHeight() * 80) / 100;
        this.dialog.getWindow().setAttributes(lp);

        final ImageView buttonSubmit = (ImageView) this.dialog.findViewById(R.id.button_submit);
        final WebView webView = (WebView) this.dialog.findViewById(R.id.webview);
        webView.setLayoutParams(fullLayoutParams);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(Constant.Link.URL_SHOW_NOTICE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The button and the WebView are shown only once the page finishes loading; the
                // button only when it has a url and so a listener.
                if (LogicUtil.isValuedString(CustomWebViewDialog.this.url)) {
                    buttonSubmit.setVisibility(View.VISIBLE);
                }
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url != null && url.startsWith("http://")) {
                    // Starts the activity from the WebView's context; if no app can handle the
                    // intent, startActivity throws ActivityNotFoundException.
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The background is set transparent again after the client is attached, and
        // setBackgroundResource(0) clears any drawable behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource(0);

        // Without a valued url the button is hidden and stays hidden.
        if (LogicUtil.isValuedString(url)) {
            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss. Because dismiss does not fire the cancel
                    // listener, onCancelDialog is not called after a submit click.
                    onClickSubmit();
                    dialog.dismiss();
                }
            });
        } else {
            buttonSubmit.setVisibility(View.GONE);
        }

        this.dialog.show();
    }

}
