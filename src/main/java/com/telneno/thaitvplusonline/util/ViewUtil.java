/*
 * Sizes cover images from the screen's smallest width, and switches views between an enabled look
 * and a dimmed, disabled one. The width helpers pick one of three dimension percentages by tablet
 * class and orientation, and the height helper scales that width by the cover view's ratio.
 */
package com.telneno.thaitvplusonline.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.view.CoverImageView;

import java.text.DecimalFormat;

public class ViewUtil {

    /**
     * An extra-large tablet uses percentXlarge, any other tablet percentTablet, and every other
     * device percentPhone. The int cast truncates, so a smallest width of 600 at 0.3 gives 180.
     */
    public static int getDeviceScaledWidth(Activity activity, double percentXlarge, double percentTablet, double percentPhone) {
        if (DeviceUtil.isTablet(activity)) {
            if (DeviceUtil.isExtraLargeTablet(activity))
                return (int) (DeviceUtil.getScreenSmallestWidth(activity) * percentXlarge);
            else
                return (int) (DeviceUtil.getScreenSmallestWidth(activity) * percentTablet);
        } else
            return (int) (DeviceUtil.getScreenSmallestWidth(activity) * percentPhone);
    }

    /**
     * Non-numeric text throws NumberFormatException and null throws too; with no fraction digits
     * "1234567.8" rounds to "1,234,568", using the default locale's separators.
     */
    public static String convertDecimalComma(String strNumber) {
        double num = Double.parseDouble(strNumber);
        DecimalFormat myFormatter = new DecimalFormat("#,###");
        return myFormatter.format(num);
    }

    /**
     * Height follows the orientation-dependent width, so it changes when the device rotates.
     */
    public static int getCalculatedCoverItemHeight(Activity context) {
        return (int) (getCalculatedCoverItemWidth(context) * CoverImageView.heightRatio);
    }

    public static int getCalculatedCoverItemWidth(Activity context) {
        if (DeviceUtil.isLandscapeMode(context)) {
            return getDeviceScaledWidth(context,
                    Constant.Dimension.PERCENT_COVER_IMAGE_EXTRALARGE_TABLET_LAND,
                    Constant.Dimension.PERCENT_COVER_IMAGE_TABLET_LAND,
                    Constant.Dimension.PERCENT_COVER_IMAGE_PHONE_LAND);
        } else {
            return getDeviceScaledWidth(context,
                    Constant.Dimension.PERCENT_COVER_IMAGE_EXTRALARGE_TABLET,
                    Constant.Dimension.PERCENT_COVER_IMAGE_TABLET,
                    Constant.Dimension.PERCENT_COVER_IMAGE_PHONE);
        }
    }

    public static int getCalculatedMovieDetailCoverWidth(Activity context) {
        return getDeviceScaledWidth(context,
                Constant.Dimension.PERCENT_COVER_MOVIE_DETAIL_IMAGE_EXTRALARGE_TABLET,
                Constant.Dimension.PERCENT_COVER_MOVIE_DETAIL_IMAGE_TABLET,
                Constant.Dimension.PERCENT_COVER_MOVIE_DETAIL_IMAGE_PHONE);
    }

    /**
     * A null text keeps the current label; alpha 0.4 dims the button, and setButtonEnable restores
     * 1.0.
     */
    public static void setButtonDisable(Button btn, String text) {
        if (text != null)
            btn.setText(text);

        btn.setAlpha(0.4f);
        btn.setEnabled(false);
    }

    public static void setButtonEnable(Button btn, String text) {

        if (text != null)
            btn.setText(text);

        btn.setAlpha(1.0f);
        btn.setEnabled(true);
    }

    public static void setViewDisable(View view) {
        view.setAlpha(0.4f);
        view.setEnabled(false);
    }

    public static void setViewEnable(View view) {
        view.setAlpha(1.0f);
        view.setEnabled(true);
    }
}
