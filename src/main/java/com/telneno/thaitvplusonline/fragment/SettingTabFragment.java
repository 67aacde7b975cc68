/*
 * One switch for the notice preference: it is set from SharedPrefManager once the activity exists,
 * and each toggle writes the inverted value back. MainActivity.onAccessTokenReady reads that value
 * at start-up to decide whether to request the notice.
 */
package com.telneno.thaitvplusonline.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.telneno.thaitvplusonline.R;

/**
 * The settings tab: one switch, "show notices". ON means notices are shown, i.e.
 * isCloseNotification is false.
 */
public class SettingTabFragment extends BaseFragment {
    public View rootView;
    public Switch noticeSwitch;

    public static SettingTabFragment newInstance() {
        return new SettingTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Only the view is found here; its state is set in onActivityCreated, where sPref is
        // available.
        noticeSwitch = (Switch) rootView.findViewById(R.id.notice_switch);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sPref is set by super.onActivityCreated.
        noticeSwitch.setChecked(!sPref.isCloseNotification(getActivity()));
        // The listener is attached after setChecked, so setting the initial state does not write
        // the preference back.
        noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored right away, but it only matters the next time MainActivity runs
                // onAccessTokenReady.
                sPref.setCloseNotification(getActivity(), !isChecked);
            }
        });
    }
}
