package com.telneno.thaitvplusonline.util;

/**
 * Various Constant that we need
 */
public final class Utils {
    // --- IAP Keys ---
    public static final String IAP_REMOVEBANNER_KEY = "remove.banner.01";

    // --- Publish Google Billing key ---
    public static final String PUBLISH_GG_BILL = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
}
