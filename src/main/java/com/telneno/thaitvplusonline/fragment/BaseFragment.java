/*
 * Base class for fragments hosted by MainActivity. It picks up the shared manager singletons once
 * the activity exists and makes the back key pop the back stack. It also debounces resume work:
 * onResume and onFragmentResume both call resume(), which runs doResume only while resumeGuard is
 * clear. doResume sets the guard, and a task 100 ms later clears it, so two resume calls within
 * that window run doResume once.
 */
package com.telneno.thaitvplusonline.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.telneno.thaitvplusonline.activity.MainActivity;
import com.telneno.thaitvplusonline.dialog.CustomTwoWaysDialog;
import com.telneno.thaitvplusonline.manager.ActivityManager;
import com.telneno.thaitvplusonline.manager.DatabaseManager;
import com.telneno.thaitvplusonline.manager.PushPopManager;
import com.telneno.thaitvplusonline.manager.SharedPrefManager;

public abstract class BaseFragment extends Fragment {
    public String title = null;
    public MainActivity activity;
    public boolean resumeGuard = false;
    public Handler handler = new Handler();
    public ActivityManager activityManager;
    public SharedPrefManager sPref;
    public PushPopManager mPushPopManager;
    public DatabaseManager mDB;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host is not a MainActivity; the fields set
        // here are null before this callback runs.
        this.activity = (MainActivity) getActivity();
        this.activityManager = ActivityManager.getInstance();
        this.sPref = SharedPrefManager.getInstance(this.activity);
        this.mPushPopManager = PushPopManager.getINSTANCE(this.activity);
        this.mDB = DatabaseManager.getInstance(this.activity);
    }

    public void onBackKeyPress() {
        this.activity.getSupportFragmentManager().popBackStack();
    }

    public void onFragmentResume() {
        resume();
    }

    public void onResume() {
        super.onResume();
        resume();
    }

    /**
     * Example: onResume at 0 ms runs doResume, and onFragmentResume at 40 ms is skipped. A call at
     * 150 ms runs again because the guard was cleared at 100 ms.
     */
    public void resume() {
        if (!this.resumeGuard) {
            doResume();
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    BaseFragment.this.resumeGuard = false;
                }
            }, 100);
        }
    }

    /**
     * An override that skips super never sets the guard, so its resumes are not debounced.
     */
    public void doResume() {
        this.resumeGuard = true;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void showSorryDialog(String message) {
        // The callback overrides are empty, so closing the dialog triggers nothing more in this
        // class.
        new CustomTwoWaysDialog(getActivity(), true, true, "ขออภัย", message, "ตกลง", null) {
            public void onClickSubmit() {
            }

            public void onClickCancel() {
            }

            public void onCancelDialog() {
            }
        }.show();
    }

}
