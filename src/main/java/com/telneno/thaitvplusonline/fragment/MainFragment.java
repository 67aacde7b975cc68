/*
 * Hosts four tab fragments in a ViewPager with a TabLayout, plus a banner ad with a close button.
 * onCreateView inflates under AppTheme and obtains prefManager, which onActivityCreated then
 * relies on. onActivityCreated loads favorite ids, registers a home receiver, loads the ad,
 * attaches the pager adapter and tabs, and reopens the tab saved in preferences. Each page change
 * saves its index, and a HOME_TYPE broadcast returns to the first page. Closing the ad or the
 * banner starts a Timer that shows the ad area again every adsRefreshIntervalMs, and paid users
 * skip ad loading entirely.
 */
package com.telneno.thaitvplusonline.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.activity.MainActivity;
import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.manager.SharedPrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends BaseFragment {

    /**
     * Action that ChannelTopHitzFragment's receiver listens for to refresh its adapter rows.
     */
    public static String UPDATE_LIST_ACTION = "update.list.action";

    /**
     * Ordered like pageKeys; setTabIcons applies them to tabs 0 to 3.
     */
    public static final int[] tabIcons = {
            R.drawable.ic_list_24px,
            R.drawable.ic_show_chart_24px,
            R.drawable.ic_star_24px,
            R.drawable.ic_settings_24
    };

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public AdManagerAdView adView;
    public RelativeLayout adsLayout;
    public ImageView closeAdsButton;
    /**
     * At most one timer is kept, because each start cancels the previous one.
     */
    public Timer adsTimer;

    /**
     * Maps an autoboxed Integer tab position to its fragment.
     */
    public HashMap fragmentCache = new HashMap();
    /**
     * Used as both the first delay and the repeat period of AdsTimerTask.
     */
    public static int adsRefreshIntervalMs = 30000;

    /**
     * Sets the tab count and order; getItem matches these keys without regard to case to pick a
     * fragment class.
     */
    public String[] pageKeys = {
            "channel_list",
            "channel_top_hitz",
            "channel_favorite",
            "setting"
    };

    /**
     * Tab titles, one per pageKeys entry at the same index.
     */
    public String[] pageTitles = {
            "ช่องทีวี",
            "ยอดฮิต",
            "ติดตาม",
            "ตั้งค่า"
    };

    /**
     * Static, and left unchanged when the database read throws.
     */
    public static ArrayList<Integer> favoriteIdList;

    /** Intent Action Type */
    public BroadcastReceiver homeReceiver;

    /**
     * Static copy of the selected tab index, updated by the page listener.
     */
    public static int indexPage = 0;

    public Activity hostActivity;
    public SharedPrefManager prefManager;

    /**
     * Needs four tabs to exist, so it must run after setupWithViewPager.
     */
    public final void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            favoriteIdList = mDB.getAllFavoriteTvId();
        } catch (Exception e) {
            Log.e(Constant.Application.TAG, e.getMessage());
        }

        // With four pages and a limit of 3, every page stays attached whichever tab is selected.
        viewPager.setOffscreenPageLimit(3);
        registerHomeReceiver();
        loadAds();

        // Tabs are always reached through fragmentCache, keyed by position, so each tab's fragment
        // is created only once for this fragment instance. They belong to this fragment's child
        // manager, so they go with it.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(sectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        setTabIcons();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab 0 does not send PAGE_CHANGE_TYPE; the other tabs do.
                if (position != 0) {
                    getContext().sendBroadcast(new Intent(MainActivity.ACTION_TYPE)
                            .putExtra(MainActivity.KEY_TYPE, Constant.BROADCAST_TYPE.PAGE_CHANGE_TYPE));
                }

                switch (position) {
                    case 0:
                        indexPage = 0;
                        break;
                    case 1:
                        indexPage = 1;
                        break;
                    case 2:
                        indexPage = 2;
                        break;
                    case 3:
                        indexPage = 3;
                        break;
                    default:
                        break;
                }

                // Saved on every selection so that restoreLastTab can reopen it later.
                prefManager.setLastSelectedTab(indexPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the listener is added, so a jump to a saved tab also fires onPageSelected.
        restoreLastTab();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The adaptive banner size depends on screen width, so the ad is requested again after a
        // rotation.
        loadAds();
    }

    private void loadAds() {
        // Paid users get no listener, size or request at all.
        if (prefManager.getCurrentPaid(getActivity())) return;

        final AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // On close, the view is destroyed and the timer is restarted so the ad area reappears
        // later.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (adView != null) {
                    adView.destroy();
                }

                if (adsTimer != null) {
                    adsTimer.cancel();
                    adsTimer = null;
                }

                adsTimer = new Timer();
                adsTimer.schedule(new AdsTimerTask(), adsRefreshIntervalMs, adsRefreshIntervalMs);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adsLayout.setVisibility(View.VISIBLE);
                closeAdsButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });

        // The adaptive size comes first, with the standard banner as a second allowed size.
        AdSize adSize = getAdSize();
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.loadAd(adRequest);
    }

    private void registerHomeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction(MainActivity.ACTION_TYPE);

        homeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String type;

                if (action.equalsIgnoreCase(MainActivity.ACTION_TYPE)) {
                    type = intent.getStringExtra(MainActivity.KEY_TYPE);

                    // HOME_TYPE sends the pager back to the first tab.
                    if (type.equalsIgnoreCase(Constant.BROADCAST_TYPE.HOME_TYPE)) {
                        selectFirstPage();
                    }

                }
            }
        };

        // API 33 added the export flag; RECEIVER_NOT_EXPORTED limits this receiver to broadcasts
        // from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(homeReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(homeReceiver, filter);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        ContextThemeWrapper contextThemeWrapper;

        // Uses hostActivity when it is set and otherwise the current activity, so both the
        // preferences and the inflater get an AppTheme context.
        if (hostActivity != null) {
            contextThemeWrapper = new ContextThemeWrapper(hostActivity, R.style.AppTheme);
        } else {
            contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        }

        prefManager = SharedPrefManager.getInstance(contextThemeWrapper);

        // The cloned inflater applies AppTheme to every view in the layout.
        LayoutInflater mInflater = inflater.cloneInContext(contextThemeWrapper);
        View mParentView = mInflater.inflate(R.layout.fragment_main, container, false);

        viewPager = mParentView.findViewById(R.id.view_pager);
        adsLayout = mParentView.findViewById(R.id.layout_ads);
        adView = mParentView.findViewById(R.id.publisherAdView);

        closeAdsButton = mParentView.findViewById(R.id.btn_close_ads);
        closeAdsButton.setOnClickListener(new CloseAdsClickListener());

        tabLayout = mParentView.findViewById(R.id.tab_layout);

        return mParentView;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onActivityCreated; getContext returns the same activity the
        // receiver was registered on.
        getContext().unregisterReceiver(homeReceiver);

        if (adView != null) {
            adView.destroy();
        }

        // Cancelling stops later AdsTimerTask runs from touching views after destruction.
        if (adsTimer != null) {
            adsTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad view is paused and resumed along with the fragment.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    public final void selectFirstPage() {
        viewPager.setCurrentItem(0);
    }

    public final void restoreLastTab() {
        // Reads the index saved by onPageSelected.
        int current = prefManager.getLastSelectedTab();

        viewPager.setCurrentItem(current);
    }

    /**
     * Hides the banner now and restarts the repeating timer that shows it again.
     */
    public class CloseAdsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            adsLayout.setVisibility(View.GONE);
            closeAdsButton.setVisibility(View.GONE);

            if (adsTimer != null) {
                adsTimer.cancel();
                adsTimer = null;
            }

            adsTimer = new Timer();
            adsTimer.schedule(new AdsTimerTask(), adsRefreshIntervalMs, adsRefreshIntervalMs);
        }
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            // Only the visible page reaches RESUMED; the others are held at STARTED.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return pageKeys.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Looks up the cache with the Integer position, matching the key used in put below.
            if (fragmentCache.get(position) == null) {
                Bundle bundle = new Bundle();

                if (pageKeys[position].equalsIgnoreCase("channel_list")) {
                    fragment = ChannelListFragment.newInstance();
                } else if (pageKeys[position].equalsIgnoreCase("channel_top_hitz")) {
                    fragment = ChannelTopHitzFragment.newInstance();
                } else if (pageKeys[position].equalsIgnoreCase("channel_favorite")) {
                    fragment = ChannelFavoriteFragment.newInstance();
                } else if (pageKeys[position].equalsIgnoreCase("setting")) {
                    fragment = SettingTabFragment.newInstance();
                }

                // Each tab fragment gets an empty argument bundle.
                fragment.setArguments(bundle);
                //create and add to cache
                fragmentCache.put(position, fragment);
            }else{
                //if in cache, restore page
                fragment =  (Fragment) fragmentCache.get(position);
            }

            return fragment;
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    /**
     * Runs on the Timer's thread, so view changes are posted to the UI thread through adsLayout;
     * any exception is swallowed, which keeps the timer alive.
     */
    public class AdsTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (adView == null) {
                    loadAds();

                    return;
                }

                adsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        adsLayout.setVisibility(View.VISIBLE);
                        closeAdsButton.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
            }
        }
    }
    /**
     * Converts the screen width to dp for the adaptive banner; for example, 1080 px at density
     * 2.75 gives 392 dp after truncation.
     */
    public final AdSize getAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density     = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels/density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getContext(), adWidth);
    }
}
