/*
 * Drives the main screen through Robolectric as a user would. Each test prepares the device and
 * service via Host, launches MainActivity and reaches its four tabs through MainFragment's
 * fragment cache. Helpers turn a tab's ListView into row titles by building each row through the
 * adapter, and they count receivers and shown notice dialogs through Robolectric shadows. The
 * service object lives beyond a single test, so after any test that started it, restoreServiceData
 * reloads its data. Tests change channels, views or notices on the service, then check what the
 * lists, preferences and dialogs show.
 */
package com.telneno.thaitvplusonline.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.dao.TVContentElement;
import com.telneno.thaitvplusonline.fragment.ChannelFavoriteFragment;
import com.telneno.thaitvplusonline.fragment.ChannelListFragment;
import com.telneno.thaitvplusonline.fragment.ChannelTopHitzFragment;
import com.telneno.thaitvplusonline.fragment.MainFragment;
import com.telneno.thaitvplusonline.fragment.SettingTabFragment;
import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.manager.DatabaseManager;
import com.telneno.thaitvplusonline.manager.DatabaseManagerTest;
import com.telneno.thaitvplusonline.manager.SharedPrefManager;
import com.telneno.thaitvplusonline.util.DeviceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;
import stubs.service.StandInService;

import static org.robolectric.Shadows.shadowOf;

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
        // setup() takes the activity through create, start, resume and visible, so the screen is
        // showing when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Host.run(3000);
        findTabs();
    }

    /** The service outlives the test; its data goes back to the data file's. */
    @After
    public void restoreServiceData() throws Exception {
        if (service != null) {
            service.loadData();
        }
    }

    void restart() throws Exception {
        // The old activity goes through pause, stop and destroy before the new launch, so the
        // second start acts like a new process and not a second screen beside the first.
        controller.pause().stop().destroy();
        start();
    }

    void findTabs() {
        // Looked up by tag and not kept, because recreation replaces the fragment; call this again
        // after each new activity.
        tabs = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(Constant.FragmentTag.TAG_MAIN);
    }

    /** Receivers registered for the given action, by any screen. */
    int receivers(String action) {
        // Counts matches across the whole application, so receivers left behind by a destroyed
        // screen would also be counted.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    <T> T tab(int i) {
        // Unchecked cast to whatever type the caller assigns. As the tests' casts show, index 0 is
        // the channel list, 1 top hits, 2 favourites and 3 settings.
        return (T) tabs.fragmentCache.get(i);
    }

    ListView list(int i) {
        return ((Fragment) tab(i)).getView().findViewById(R.id.listview);
    }

    List<String> titles(int i) {
        ListView list = list(i);
        List<String> titles = new ArrayList<>();
        for (int row = 0; row < list.getCount(); row++) {
            // Each row is built with a null convertView, so titles come from the adapter's data
            // and not from rows on screen; getCount also covers rows scrolled out of view.
            titles.add(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title_text)).getText().toString());
        }
        return titles;
    }

    /** Notice dialogs (CustomWebViewDialog) shown so far in this test. */
    List<Dialog> notices() {
        List<Dialog> notices = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The only thing that sets notices apart from other dialogs is a webview view.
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
        // Ascending priority gives the order the list must show; optInt gives 0 for a channel
        // without a priority.
        channels.sort((a, b) -> a.optInt("priority") - b.optInt("priority"));
        List<String> expected = new ArrayList<>();
        for (JSONObject channel : channels) {
            expected.add(channel.getString("title"));
        }
        // Guards the data: the service is expected to hold seven channels.
        assertEquals(7, expected.size());
        assertEquals(expected, titles(0));
        // The token in preferences must equal the one the service issued for the device id
        // robolectric-device.
        assertEquals(service.tokens.get("robolectric-device"), SharedPrefManager.getInstance(main).getAccessTokenThaiTV());
    }

    @Test
    public void pullToRefreshShowsChangedChannel() throws Exception {
        start();
        // Renames the channel with id 3; after the refresh its new title is expected in the third
        // row.
        service.touchChannel(3, "ช่อง 7 ใหม่ (refreshed)");
        ((ChannelListFragment) tab(0)).onRefresh();
        Host.run(3000);
        assertEquals("ช่อง 7 ใหม่ (refreshed)", titles(0).get(2));
    }

    @Test
    public void topHitsLoadsNextPageAtTheEnd() throws Exception {
        start();
        // 30 more channels with fewer views than the service's, stored as a download stores them.
        ArrayList<TVContentElement> more = new ArrayList<>();
        for (int id = 100; id < 130; id++) {
            // tv gives views the same value as priority, so these 30 rows have priorities and
            // views of 100 to 129.
            more.add(DatabaseManagerTest.tv(id, 1, id, DatabaseManagerTest.D1, "c" + id, "", "", ""));
        }
        // false stores without replacing any row already present.
        DatabaseManager.getInstance(main).insertOrUpdateTVContent(more, false);
        tabs.viewPager.setCurrentItem(1);
        ((ChannelTopHitzFragment) tab(1)).onRefresh();
        Host.run(3000);
        ListView list = list(1);
        // The first page holds only OFFSET_DEFAULT rows, though 37 channels are active.
        assertEquals(Constant.OFFSET.OFFSET_DEFAULT, list.getCount());
        // Selecting the last row scrolls the list to its end, which must load the next page.
        list.setSelection(list.getCount() - 1);
        Host.run(2000);
        // 7 service channels plus the 30 inserted here, so the second page brings in every
        // remaining row.
        assertEquals(37, list.getCount());
    }

    @Test
    public void topHitsRefreshReordersByViews() throws Exception {
        start();
        String title = service.channel(7).getString("title");
        // Channel 7 must not lead before the change, so the later check proves that the refresh
        // reordered the list.
        assertNotEquals(title, titles(1).get(0));
        // Changed under the service's monitor, the same lock held below when its channels are
        // altered.
        synchronized (service) {
            // 100000 extra recorded views put channel 7 at the top by views after the next
            // download.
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
        // The favourite id list is a static field of MainFragment and is refreshed here by hand
        // after the broadcast.
        MainFragment.favoriteIdList = DatabaseManager.getInstance(main).getAllFavoriteTvId();
        Host.run(500);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(List.of(service.channel(5).getString("title")), titles(2));
    }

    @Test
    public void channelsWithdrawnByServiceLeaveListThroughUpdates() throws Exception {
        start();
        synchronized (service) {
            for (int i = 0; i < service.channels.length(); i++) {
                // Every channel gets status 0 and a new updated_at, so the next download counts
                // each one as changed.
                service.channels.getJSONObject(i).put("status", 0).put("updated_at", service.now());
            }
        }
        ((ChannelListFragment) tab(0)).onRefresh();
        Host.run(3000);
        // getTvContentTotal counts only active rows, so 0 shows that every withdrawal reached the
        // database.
        assertEquals(0, DatabaseManager.getInstance(main).getTvContentTotal());
        // As the player's star does.
        main.sendBroadcast(new Intent(MainFragment.UPDATE_LIST_ACTION));
        // Nothing is asserted after this; updating the lists with no active channels simply must
        // not throw.
        Host.run(500);
    }

    @Test
    public void rotationKeepsOneMainScreenAndItsReceivers() throws Exception {
        start();
        // recreate destroys and rebuilds the activity as a rotation does; the controller then
        // holds the new instance.
        controller.recreate();
        main = controller.get();
        Host.run(3000);
        findTabs();
        // Only the new MainFragment is attached, so the old instance left no duplicate behind.
        assertEquals(List.of(tabs), main.getSupportFragmentManager().getFragments());
        assertEquals(7, titles(0).size());
        // Three receivers for the update action: one for each of the three list tabs, as the next
        // test checks after rebuilding their views.
        assertEquals(3, receivers(MainFragment.UPDATE_LIST_ACTION));
    }

    @Test
    public void rebuiltTabViewsShowTheirRowsWithOneReceiverEach() throws Exception {
        start();
        DatabaseManager.getInstance(main).addTvIdFavorite(5, DeviceUtil.getDate());
        main.sendBroadcast(new Intent(MainFragment.UPDATE_LIST_ACTION));
        Host.run(500);
        for (int i = 0; i < 3; i++) {
            Fragment tab = tab(i);
            FragmentManager manager = tab.getParentFragmentManager();
            // Detaching and then attaching with commitNow destroys and rebuilds the tab's view
            // synchronously while keeping the fragment itself.
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
        }
        Host.run(1500);
        assertEquals(7, titles(0).size());
        assertEquals(7, titles(1).size());
        assertEquals(List.of(service.channel(5).getString("title")), titles(2));
        assertEquals(3, receivers(MainFragment.UPDATE_LIST_ACTION));
    }

    @Test
    public void backgroundedRightAfterLaunchListsChannelsOnReturn() throws Exception {
        service = Host.prepareDevice();
        // pause().stop() right after setup puts the activity in the background while the first
        // download runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        main = controller.get();
        Host.run(3000);
        // Returning to the foreground must show the list that loaded while the activity was
        // stopped.
        controller.start().resume();
        Host.run(1000);
        findTabs();
        assertEquals(7, titles(0).size());
    }

    @Test
    public void leavingRightAfterListLoadsDoesNotCrash() throws Exception {
        start();
        controller.pause().stop().destroy();
        // A new start lists the stored channels at once; the user leaves within the second after.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(500);
        // The activity is destroyed within half a second of the new start. The run that follows
        // lets pending work finish after the activity is gone, and that must not throw.
        controller.pause().stop().destroy();
        Host.run(1500);
    }

    @Test
    public void settingsSwitchStopsNotices() throws Exception {
        start();
        // Counts the notices already shown at launch, so the check after the restart compares
        // against this baseline.
        int shown = notices().size();
        tabs.viewPager.setCurrentItem(3);
        Host.run(500);
        ((SettingTabFragment) tab(3)).noticeSwitch.performClick();
        assertTrue(SharedPrefManager.getInstance(main).isCloseNotification(main));
        // A notice published after the switch is off must not appear on the next launch.
        service.publishNotice(service.now());
        restart();
        assertEquals(shown, notices().size());
    }

    @Test
    public void newNoticeShownOnce() throws Exception {
        // Published before the first launch, so the notice is new when the app starts.
        Host.prepareDevice().publishNotice(Host.service.now());
        start();
        List<Dialog> notices = notices();
        assertEquals(1, notices.size());
        // Confirming marks the notice as seen. Shown dialogs are counted over the whole test, so a
        // count that stays at 1 after the restart means no second showing.
        notices.get(0).findViewById(R.id.button_submit).performClick();
        restart();
        assertEquals(1, notices().size());
    }

    @Test
    public void searchNarrowsOrShowsNoContent() throws Exception {
        start();
        ChannelListFragment channels = tab(0);
        main.searchItem.expandActionView();
        // false sets the query without submitting it, so filtering follows typing alone.
        main.searchView.setQuery("Workpoint", false);
        Host.run(500);
        // Only channel 6 matches this query.
        assertEquals(List.of(service.channel(6).getString("title")), titles(0));
        // A download that finishes meanwhile leaves the results on screen.
        service.touchChannel(3, "ช่อง 7 ใหม่ (refreshed)");
        channels.onRefresh();
        Host.run(3000);
        assertEquals(List.of(service.channel(6).getString("title")), titles(0));
        main.searchView.setQuery("nosuchchannel", false);
        Host.run(500);
        // A query with no match shows the search no-content layout instead of an empty list.
        assertEquals(View.VISIBLE, channels.getView().findViewById(R.id.layout_search_no_content).getVisibility());
    }

    @Test
    public void interstitialEveryNthOpeningForUnpaidOnly() throws Exception {
        start();
        SharedPrefManager pref = SharedPrefManager.getInstance(main);
        ListView list = list(0);
        // A run of interstitialEvery openings is made while paid, then another while unpaid.
        for (boolean paid : new boolean[] { true, false }) {
            pref.setCurrentPaid(main, paid);
            for (int opening = 1; opening <= MainActivity.interstitialEvery; opening++) {
                list.performItemClick(list.getChildAt(0), 0, 0);
                Host.run(300);
                // The flag is set only on the last opening of a run, and only when unpaid. For
                // example, with interstitialEvery 3, openings 1 and 2 leave it false and opening 3
                // sets it. Because the unpaid run expects it only at its own Nth opening, openings
                // made while paid must not advance the count.
                assertEquals(!paid && opening == MainActivity.interstitialEvery, pref.getIsTimeToShowedInterstitial());
            }
        }
    }

    @Test
    public void backOnOtherTabReturnsToFirst() throws Exception {
        start();
        tabs.viewPager.setCurrentItem(2);
        Host.run(500);
        // Back on any tab but the first switches to tab 0 instead of finishing the activity.
        main.onBackPressed();
        Host.run(500);
        assertEquals(0, tabs.viewPager.getCurrentItem());
        assertFalse(main.isFinishing());
    }
}
