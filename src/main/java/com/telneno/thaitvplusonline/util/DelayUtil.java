/*
 * Briefly disables a view against repeated taps, then re-enables it through a handler after a
 * fixed delay: 300 ms for buttons, 200 ms for controls.
 */
package com.telneno.thaitvplusonline.util;

import android.os.Handler;
import android.view.View;

public class DelayUtil {

    public static void delayButton(final View view) {
        view.setEnabled(false);
        // new Handler() binds to the calling thread's looper, so callers must run on a looper
        // thread such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 300);
    }

    public static void delayControl(final View view) {
        view.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 200);
    }
}
