/*
 * Checks that TVContentGeneratorTask stores a downloaded batch of channels as a whole or not at
 * all, reporting start and then finish or error. run starts the task and idles the main looper
 * until two events are recorded.
 */
package com.telneno.thaitvplusonline.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telneno.thaitvplusonline.dao.TVContentElement;
import com.telneno.thaitvplusonline.manager.DatabaseManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TVContentGeneratorTaskTest {
    /**
     * A complete channel in the service's JSON form; removing its views field gives an element the
     * parser refuses.
     */
    static final String GOOD = "{id:1,status:1,show_ads:0,title:'a',updated_at:'2024-01-01 00:00:00',created_at:'',"
            + "priority:1,views:1,logo:'',description:'',contentlink:[],contentlink_web:[],content_banner:[]}";
    Activity activity;

    @Before
    public void setUp() {
        // Clearing both static fields gives each test a new database instance.
        DatabaseManager.instance = null;
        DatabaseManager.sharedDatabase = null;
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    List<String> run(String json) throws Exception {
        final List<String> events = new ArrayList<>();
        new TVContentGeneratorTask(activity, new TVContentGeneratorTask.CustomViewGeneratorCallbacks() {
            public void onCustomViewGeneratorStart() { events.add("start"); }
            // Records the list size, or null when the task hands back no list.
            public void onCustomTvGeneratorFinish(ArrayList<TVContentElement> e) { events.add("finish " + (e == null ? null : e.size())); }
            public void onCustomViewGeneratorError() { events.add("error"); }
        }, new JSONArray(json), false).execute();
        // Up to 500 rounds of 10 ms; two events, start and one outcome, end the wait.
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void batchIsStoredWholeOrNotAtAll() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance(activity);
        // One good and one broken element: the result is an error with nothing stored, not the
        // good element stored alone.
        assertEquals(Arrays.asList("start", "error"), run("[" + GOOD + "," + GOOD.replace("views:1,", "") + "]"));
        assertEquals(0, db.getTvContentTotal());

        // An empty array finishes with a null list, not an empty one.
        assertEquals(Arrays.asList("start", "finish null"), run("[]"));

        assertEquals(Arrays.asList("start", "finish 1"), run("[" + GOOD + "]"));
        assertEquals(1, db.getTvContentTotal());
    }
}
