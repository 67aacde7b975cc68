package com.telneno.thaitvplusonline.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtil {

    /**
     * Large and xlarge screens both pass, since the masked size values rise from small through
     * normal and large to xlarge.
     */
    public static boolean isTablet(Activity activity) {
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Only xlarge passes; a large screen gives false here but true from isTablet.
     */
    public static boolean isExtraLargeTablet(Activity activity) {
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * The shorter side of the display in pixels, so it does not change with orientation.
     */
    public static int getScreenSmallestWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isLandscapeMode(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Now, in the service's format, e.g. "2026-12-01 10:00:00". Fixed width with the year first,
     * so text order is time order (FAVADDDATE DESC). Locale.US keeps Gregorian years and ASCII
     * digits whatever the device locale.
     */
    public static String getDate() {
        // A new formatter is made on each call, because SimpleDateFormat instances are not safe to
        // share between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Stored or service date text to the text shown, e.g. "2026-12-01 10:00:00" gives
     * "01/12/2026 10:00". Text in another format (or null) is returned as it came.
     */
    public static String parseStringDate(String date) {
        try {
            // The parse is lenient by default and ignores text after the seconds, so only text
            // that does not start in this pattern comes back unchanged.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }
}
