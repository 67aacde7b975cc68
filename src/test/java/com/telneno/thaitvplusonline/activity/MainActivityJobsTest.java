package com.telneno.thaitvplusonline.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.fragment.ChannelFavoriteFragment;
import com.telneno.thaitvplusonline.fragment.ChannelListFragment;
import com.telneno.thaitvplusonline.fragment.ChannelTopHitzFragment;
import com.telneno.thaitvplusonline.fragment.MainFragment;
import com.telneno.thaitvplusonline.fragment.SettingTabFragment;
import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.manager.DatabaseManager;
import com.telneno.thaitvplusonline.manager.SharedPrefManager;
import com.telneno.thaitvplusonline.util.DeviceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;
import stubs.service.StandInService;

/** Job tests of the main screen: MainActivity and its four tabs, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MainActivityJobsTest {
    StandInService service;
    ActivityController<MainActivity> controller;
    MainActivity main;
    MainFragment tabs;

    /** A new process of the app: launch MainActivity and give the first download time. */
    void start() throws Exception {
        service = Host.prepareDevice();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Host.run(3000);
        tabs = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(Constant.FragmentTag.TAG_MAIN);
    }

    void restart() throws Exception {
        controller.pause().stop().destroy();
        start();
    }

    <T> T tab(int i) {
        return (T) tabs.fragmentCache.get(i);
    }

    ListView list(int i) {
        return ((Fragment) tab(i)).getView().findViewById(R.id.listview);
    }

    List<String> titles(int i) {
        ListView list = list(i);
        List<String> titles = new ArrayList<>();
        for (int row = 0; row < list.getCount(); row++) {
            titles.add(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title_text)).getText().toString());
        }
        return titles;
    }

    /** Notice dialogs (CustomWebViewDialog) shown so far in this test. */
    List<Dialog> notices() {
        List<Dialog> notices = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.webview) != null) {
                notices.add(dialog);
            }
        }
        return notices;
    }

    @Test
    public void startListsChannelsByPriorityAndStoresToken() throws Exception {
        start();
        List<JSONObject> channels = new ArrayList<>();
        for (int i = 0; i < service.channels.length(); i++) {
            channels.add(service.channels.getJSONObject(i));
        }
        channels.sort((a, b) -> a.optInt("priority") - b.optInt("priority"));
        List<String> expected = new ArrayList<>();
        for (JSONObject channel : channels) {
            expected.add(channel.getString("title"));
        }
        assertEquals(7, expected.size());
        assertEquals(expected, titles(0));
        assertEquals(service.tokens.get("robolectric-device"), SharedPrefManager.getInstance(main).getAccessTokenThaiTV());
    }

    @Test
    public void pullToRefreshShowsChangedChannel() throws Exception {
        start();
        service.touchChannel(3, "ช่อง 7 ใหม่ (refreshed)");
        ((ChannelListFragment) tab(0)).onRefresh();
        Host.run(3000);
        assertEquals("ช่อง 7 ใหม่ (refreshed)", titles(0).get(2));
    }

    @Test
    public void topHitsRefreshReordersByViews() throws Exception {
        start();
        String title = service.channel(7).getString("title");
        assertNotEquals(title, titles(1).get(0));
        synchronized (service) {
            service.recordedViews.put(7, service.recordedViews.getOrDefault(7, 0) + 100000);
        }
        ((ChannelTopHitzFragment) tab(1)).onRefresh();
        Host.run(3000);
        assertEquals(title, titles(1).get(0));
    }

    @Test
    public void favouritesEmptyThenListed() throws Exception {
        start();
        View empty = ((Fragment) tab(2)).getView().findViewById(R.id.layout_favorite_no_content);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // As the player's star does.
        DatabaseManager.getInstance(main).addTvIdFavorite(5, DeviceUtil.getDate());
        main.sendBroadcast(new Intent(MainFragment.UPDATE_LIST_ACTION));
        MainFragment.favoriteIdList = DatabaseManager.getInstance(main).getAllFavoriteTvId();
        Host.run(500);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(List.of(service.channel(5).getString("title")), titles(2));
    }

    @Test
    public void settingsSwitchStopsNotices() throws Exception {
        start();
        int shown = notices().size();
        tabs.viewPager.setCurrentItem(3);
        Host.run(500);
        ((SettingTabFragment) tab(3)).noticeSwitch.performClick();
        assertTrue(SharedPrefManager.getInstance(main).isCloseNotification(main));
        service.publishNotice(service.now());
        restart();
        assertEquals(shown, notices().size());
    }

    @Test
    public void newNoticeShownOnce() throws Exception {
        Host.prepareDevice().publishNotice(Host.service.now());
        start();
        List<Dialog> notices = notices();
        assertEquals(1, notices.size());
        notices.get(0).findViewById(R.id.button_submit).performClick();
        restart();
        assertEquals(1, notices().size());
    }

    @Test
    public void searchNarrowsOrShowsNoContent() throws Exception {
        start();
        ChannelListFragment channels = tab(0);
        main.searchItem.expandActionView();
        main.searchView.setQuery("Workpoint", false);
        Host.run(500);
        assertEquals(List.of(service.channel(6).getString("title")), titles(0));
        main.searchView.setQuery("nosuchchannel", false);
        Host.run(500);
        assertEquals(View.VISIBLE, channels.getView().findViewById(R.id.layout_search_no_content).getVisibility());
    }

    @Test
    public void interstitialEveryNthOpeningForUnpaidOnly() throws Exception {
        start();
        SharedPrefManager pref = SharedPrefManager.getInstance(main);
        ListView list = list(0);
        for (boolean paid : new boolean[] { true, false }) {
            pref.setCurrentPaid(main, paid);
            for (int opening = 1; opening <= MainActivity.interstitialEvery; opening++) {
                list.performItemClick(list.getChildAt(0), 0, 0);
                Host.run(300);
                assertEquals(!paid && opening == MainActivity.interstitialEvery, pref.getIsTimeToShowedInterstitial());
            }
        }
    }

    @Test
    public void backOnOtherTabReturnsToFirst() throws Exception {
        start();
        tabs.viewPager.setCurrentItem(2);
        Host.run(500);
        main.onBackPressed();
        Host.run(500);
        assertEquals(0, tabs.viewPager.getCurrentItem());
        assertFalse(main.isFinishing());
    }
}
