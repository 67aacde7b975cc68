/*
 * Starts activities with an optional slide or fade animation, optionally finishes the caller, and
 * guards against double taps. Each of the three launch methods checks and sets the static
 * isNavigating flag, then posts a 150 ms task that clears it through setNavigating. It then starts
 * the target, calls applyTransition and, when asked, finishes the current activity. While the flag
 * is set, any further launch call through this class returns without doing anything. getInstance
 * lazily creates one shared object, but the flag is static and is shared either way.
 */
package com.telneno.thaitvplusonline.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.videoplayerapp.ThaiTvPlusPlayerActivityDefault;

public class ActivityManager {

    public static ActivityManager INSTANCE = null;
    /**
     * Shared by every launch method. For example, a tap at 0 ms sets it and a second tap at 100 ms
     * is ignored. The task posted for 150 ms clears it, so a tap at 200 ms goes through.
     */
    public static boolean isNavigating = false;

    // Direction
    public static final int DIRECTION_NONE = -1;
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_DOWN = 3;
    public static final int FADE = 4;

    /**
     * DIRECTION_NONE has no case in applyTransition, so it leaves the default animation. This
     * value instead passes 0, 0 and turns the animation off.
     */
    public static final int DIRECTION_NONE_ANY = -5;


    public void intent(Activity activity, Class targetActivityClass, int animId, boolean destroyCurrentActivity) {

        if(!isNavigating) {
            isNavigating = true;

            // Prevent double clicking
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's Looper, so these methods must run on a
            // thread that has one, normally the main thread.
            handler.postDelayed(new Runnable() {
                public void run() {
                    setNavigating(false);
                }
            }, 150);

             activity.startActivity(new Intent(activity, targetActivityClass));
            // overridePendingTransition only affects the transition just requested, so it runs
            // right after startActivity and before finish.
            applyTransition(activity, animId);

             if(destroyCurrentActivity) {
                activity.finish();
            }
        }
    }

    public void intentWithBundle(Activity activity, Class targetActivityClass, int animId, boolean destroyCurrentActivity, Bundle bundle) {
        if(!isNavigating) {
            isNavigating = true;

            // Prevent double clicking
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    setNavigating(false);
                }
            }, 150);
            SharedPrefManager.getInstance(activity);

            Intent intent = new Intent(activity, ThaiTvPlusPlayerActivityDefault.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            applyTransition(activity, animId);

            if(destroyCurrentActivity) {
                activity.finish();
            }
        }
    }

    public void intentForYoutube(Activity activity, Class targetActivityClass, String youtubeLink, int animId, boolean destroyCurrentActivity) {

        if(!isNavigating) {
            isNavigating = true;

            // Prevent double clicking
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    setNavigating(false);
                }
            }, 150);

            // Broadcasts the pause action before the new screen opens, so any receiver registered
            // for it can react first.
            Intent intentBroadCast = new Intent("com.example.app.ACTION_PAUSE");
            activity.sendBroadcast(intentBroadCast);

            Intent intent = new Intent(activity, targetActivityClass);
            // The link goes in under the extra key youtubeId, and the target must read it with
            // that same key.
            intent.putExtra("youtubeId", youtubeLink);

            activity.startActivity(intent);
            applyTransition(activity, animId);

            if(destroyCurrentActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Maps each direction constant to a pair of enter and exit animations. Any value not matched
     * by a case falls through the switch and changes nothing.
     */
    public final void applyTransition(Activity activity, int animId) {

        switch (animId) {
            case DIRECTION_LEFT:
                activity.overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);
                break;
            case DIRECTION_RIGHT:
                activity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
                break;
            case DIRECTION_UP:
                activity.overridePendingTransition(R.anim.slide_up_in,
                        R.anim.slide_up_out);
                break;
            case DIRECTION_DOWN:
                activity.overridePendingTransition(R.anim.slide_down_in,
                        R.anim.slide_down_out);
                break;
            case FADE:
                activity.overridePendingTransition(R.anim.fade_in,
                        R.anim.fade_out);
                break;
            case DIRECTION_NONE_ANY:
                activity.overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Not synchronized, so two threads calling it at the same moment could each create an object.
     */
    public static ActivityManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ActivityManager();
        }
        return INSTANCE;
    }

    public static boolean setNavigating(boolean value) {
        isNavigating = value;
        return isNavigating;
    }
}
