// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven Central
// does not serve. Only the members the app calls; no ad network: a loaded ad is a plain placeholder.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Banner view. loadAd answers as an ad server would, on the main looper: onAdLoaded, after which a
 * solid placeholder marked "Ad" shows, centred at the first ad size. Tapping it reports the ad
 * opened and, as there is no landing page to stay on, closed again.
 */
public class AdManagerAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView placeholder;
    private AdListener adListener;

    private final Runnable adLoaded = new Runnable() {
        @Override
        public void run() {
            placeholder.setVisibility(VISIBLE);
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }
    };

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x55, 0x6B, 0x2F));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setVisibility(GONE);
        placeholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdClosed();
                }
            }
        });
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSizes(AdSize... adSizes) {
        AdSize adSize = adSizes[0];
        float density = getResources().getDisplayMetrics().density;
        placeholder.setLayoutParams(new LayoutParams(Math.round(adSize.getWidth() * density),
                Math.round(adSize.getHeight() * density), Gravity.CENTER));
    }

    public void loadAd(AdManagerAdRequest adRequest) {
        handler.removeCallbacks(adLoaded);
        // The request is ignored; the real view sends it to the ad server.
        handler.post(adLoaded);
    }

    /**
     * A destroyed banner reports nothing more.
     */
    public void destroy() {
        handler.removeCallbacks(adLoaded);
        adListener = null;
        placeholder.setVisibility(GONE);
    }

    // Nothing refreshes on its own here, so there is nothing to hold back or restart.
    public void pause() {
    }

    public void resume() {
    }
}
