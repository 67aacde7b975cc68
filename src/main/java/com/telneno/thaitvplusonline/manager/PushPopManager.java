package com.telneno.thaitvplusonline.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.activity.MainActivity;
import com.telneno.thaitvplusonline.fragment.MainFragment;

/**
 * Fragment navigation inside MainActivity.
 */
public class PushPopManager {

    public FragmentManager fragmentManager;
    public static PushPopManager INSTANCE = null;

    // Transition Type
    public static final int TRANSITION_NONE = -1;
    public static final int TRANSITION_OPEN = 0;
    public static final int TRANSITION_SLIDE_NEXT = 1;
    public static final int TRANSITION_SLIDE_DOWN = 2;
    public static final int TRANSITION_FADE = 3;
    public MainActivity mainActivity;


    public static final int DIRECTION_LEFT = 4;
    public static final int DIRECTION_RIGHT = 5;
    public static final int TRANSITION_SLIDE_UP = 6;


    public boolean ready = true;

    /**
     * A new activity, such as one recreated after rotation, gets a new instance with its own
     * fragment manager.
     */
    public static PushPopManager getINSTANCE(Activity activity) {
        if (INSTANCE == null || INSTANCE.mainActivity != activity) {
            INSTANCE = new PushPopManager(activity);
        }

        return INSTANCE;
    }

    public PushPopManager(Activity activity) {
        // Throws ClassCastException if the activity passed in is not a MainActivity.
        this.mainActivity = (MainActivity) activity;
        this.fragmentManager = this.mainActivity.getSupportFragmentManager();
    }

    /**
     * Pops every back-stack entry. IllegalStateException, for example after onSaveInstanceState,
     * is logged and ignored.
     */
    public final void popBackStack() {
        try {
            fragmentManager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * Throws whenever bundle is non-null, so only a null bundle returns normally.
     */
    public void nextTo(String screenName, Bundle bundle, int transitionType) {

        ready = true;
        if (bundle != null) {
            throw new NullPointerException();
        }
    }

    /**
     * After 280 ms, empties the back stack and puts a fresh MainFragment into content_frame under
     * the given tag.
     */
    public void onMainSelected(final String tag) {


        new Handler().postDelayed(new Runnable() {
            public void run() {
                popBackStack();

                // prepare the fragment
                Fragment fragment = new MainFragment();
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);

                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.replace(R.id.content_frame, fragment, tag);
                // The app may be in the background by the time the delayed runnable fires; the
                // fragment is put in again on every MainActivity start, so no saved state is needed.
                transaction.commitAllowingStateLoss();
            }
        }, 280);
    }
}
