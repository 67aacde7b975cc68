/*
 * Checks DatabaseManager's storage rules, with a new singleton for each test: which channels count
 * and appear in pages, how favourites of inactive channels behave, and how the update flag decides
 * between keeping and replacing a stored channel with its links, web links and banners. Rows are
 * built by the same JSON parser the download task uses.
 */
package com.telneno.thaitvplusonline.manager;

import static org.junit.Assert.*;

import com.telneno.thaitvplusonline.dao.LinkContentElement;
import com.telneno.thaitvplusonline.dao.TVContentElement;
import com.telneno.thaitvplusonline.task.TVContentGeneratorTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    /**
     * Update times in ascending order, D1 before D2 before D3, in the text form the service sends.
     */
    public static final String D1 = "2024-01-01 00:00:00", D2 = "2024-02-01 00:00:00", D3 = "2024-03-01 00:00:00";
    DatabaseManager db;

    @Before
    public void setUp() {
        // Clearing both static fields makes getInstance build a new instance, so an earlier test's
        // data cannot leak in.
        DatabaseManager.instance = null;
        DatabaseManager.sharedDatabase = null;
        db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A channel as the service sends it; links/web/banners are JSON object lists. */
    public static TVContentElement tv(int id, int status, int order, String updated, String title,
            String links, String web, String banners) throws Exception {
        // Goes through TVContentGeneratorTask.parseContentElement with no context or input array,
        // so the element is built exactly as a download builds it; views gets the same value as
        // priority.
        return new TVContentGeneratorTask(null, (JSONObject) null).parseContentElement(new JSONObject(String.format(Locale.US,
                "{id:%d,status:%d,priority:%d,views:%d,updated_at:'%s',title:'%s',show_ads:0,created_at:'',logo:'',"
                        + "description:'',contentlink:[%s],contentlink_web:[%s],content_banner:[%s]}",
                id, status, order, order, updated, title, links, web, banners)));
    }

    static String link(int id, String updated) {
        return "{id:" + id + ",content_id:1,quality:'HD',rating:1,link:'x',created_at:'',updated_at:'" + updated + "'}";
    }

    static ArrayList<TVContentElement> list(TVContentElement... e) {
        return new ArrayList<>(Arrays.asList(e));
    }

    static List<Integer> ids(List<TVContentElement> rows) {
        List<Integer> ids = new ArrayList<>();
        for (TVContentElement e : rows) ids.add(e.getId());
        return ids;
    }

    static List<Integer> range(int from, int to) {
        List<Integer> ids = new ArrayList<>();
        // Counts up when from is at most to and down otherwise, with both ends included; range(5,
        // 1) gives 5, 4, 3, 2, 1.
        for (int i = from; from <= to ? i <= to : i >= to; i += from <= to ? 1 : -1) ids.add(i);
        return ids;
    }

    @Test
    public void pagesAndTotalsCoverActiveChannelsOnly() throws Exception {
        ArrayList<TVContentElement> all = list(tv(100, 0, 0, D1, "off", "", "", ""));
        // The inactive channel gets the most views, so a views-ordered page would show it if
        // inactive rows were not filtered out.
        all.get(0).setViews(1000);
        for (int id = 1; id <= 35; id++) all.add(tv(id, 1, id, D1, "t", "", "", ""));
        db.insertOrUpdateTVContent(all, false);

        assertEquals(35, db.getTvContentTotal());
        // In priority order from offset 0, the first page stops at 30 rows, ids 1 to 30.
        assertEquals(range(1, 30), ids(db.getTVContent(Constant.QUERY_TYPE.QUERY_PRIORITY_TYPE, 0, 35)));
        assertEquals(range(31, 35), ids(db.getTVContent(Constant.QUERY_TYPE.QUERY_PRIORITY_TYPE, 30, 35)));
        // Views order is descending, and views equal priority here, so offset 30 gives the five
        // lowest, ids 5 down to 1, without inactive id 100.
        assertEquals(range(5, 1), ids(db.getTVContent(Constant.QUERY_TYPE.QUERY_VIEWS_TYPE, 30, 35)));
    }

    @Test
    public void favouritesOfInactiveChannelsAreKeptButNotListed() throws Exception {
        db.insertOrUpdateTVContent(list(tv(1, 1, 1, D1, "a", "", "", ""), tv(2, 1, 2, D1, "b", "", "", ""),
                tv(3, 0, 3, D1, "c", "", "", "")), false);
        db.addTvIdFavorite(1, "2024-01-01 08:00:00");
        db.addTvIdFavorite(3, "2024-01-03 08:00:00");
        db.addTvIdFavorite(2, "2024-01-02 08:00:00");

        assertEquals(2, db.getTvContentFavoriteTotal());
        // Favourites are listed newest first by the date given when added. Inactive channel 3 is
        // left out, which leaves 2 and then 1.
        assertEquals(Arrays.asList(2, 1), ids(db.getTVContent(Constant.QUERY_TYPE.QUERY_FAVORITE_TYPE, 0, 2)));
        // getAllFavoriteTvId still returns 3, so the favourite row survives while its channel is
        // inactive.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), new HashSet<>(db.getAllFavoriteTvId()));

        // Sent again as active with update true; it then leads the favourites because its
        // favourite date is the latest.
        db.insertOrUpdateTVContent(list(tv(3, 1, 3, D2, "c", "", "", "")), true);
        assertEquals(3, db.getTvContentFavoriteTotal());
        assertEquals(Arrays.asList(3, 2, 1), ids(db.getTVContent(Constant.QUERY_TYPE.QUERY_FAVORITE_TYPE, 0, 3)));
    }

    @Test
    public void updateExistingReplacesChannelAndItsLinksPlainInsertKeepsIt() throws Exception {
        // An empty table gives null as the last update time, not a default string.
        assertNull(db.getLastUpdated());
        String banner = "{id:5,content_id:1,banner_title:'%s',banner_img:'',banner_link:'',created_at:'',updated_at:'',device:'android'}";
        db.insertOrUpdateTVContent(list(
                tv(1, 1, 1, D1, "Old", link(11, D1) + "," + link(12, D1), link(21, D1), String.format(banner, "old")),
                tv(2, 1, 2, D3, "Two", "", "", "")), false);
        // getLastUpdated is the greatest updated_at among stored channels: D3 from channel 2, not
        // the D1 of channel 1.
        assertEquals(D3, db.getLastUpdated());
        assertEquals(D1, db.getLastUpdatedLinkById(1));

        // false keeps the stored row, so the title stays Old though the new element says Plain.
        db.insertOrUpdateTVContent(list(tv(1, 1, 1, D2, "Plain", "", "", "")), false);
        assertEquals("Old", db.getStationTitleByTvId(1));

        // true replaces channel 1 and its child rows: links 11 and 12 give way to 13, the web link
        // is removed and one banner is left.
        db.insertOrUpdateTVContent(list(tv(1, 1, 1, D2, "New", link(13, D2), "", String.format(banner, "new"))), true);
        assertEquals("New", db.getStationTitleByTvId(1));
        assertEquals("Two", db.getStationTitleByTvId(2));
        List<Integer> linkIds = new ArrayList<>();
        for (LinkContentElement l : db.getAllLinkByTvId(1)) linkIds.add(l.getId());
        assertEquals(Arrays.asList(13), linkIds);
        assertTrue(db.getAllLinkWebByTvId(1).isEmpty());
        assertEquals(1, db.getBannerData(1).size());
        assertEquals("new", db.getBannerData(1).get(0).getBannerTitle());
        assertEquals(D2, db.getLastUpdatedLinkById(1));
        // The last update time stays D3, because channel 2 was not touched and D2 is earlier than
        // D3.
        assertEquals(D3, db.getLastUpdated());
    }
}
