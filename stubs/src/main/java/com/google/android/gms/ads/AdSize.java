// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven Central
// does not serve. Only the members the app calls (plus the size getters the stand-in view reads).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Anchored adaptive banner for the given width (dp): the height is an eighth of the width,
     * kept between 50 and 90 dp, the range of phone to tablet banners.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 8)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
