/*
 * Tests the player screen end to end. Before each test the device and service are prepared and
 * MainActivity is launched. openChannel then taps the first row and builds
 * ThaiTvPlusPlayerActivityDefault from the intent that tap started. Assertions read the player's
 * public fields and the Robolectric shadows of its MediaPlayer, dialogs and started intents, and
 * compare them with the service's data for channel 1. Time moves on through Host.run and idling
 * the main looper, and waitFor polls a condition for up to 100 rounds before asserting it.
 */
package com.telneno.thaitvplusonline.videoplayerapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.activity.MainActivity;
import com.telneno.thaitvplusonline.manager.DatabaseManager;
import com.telneno.thaitvplusonline.manager.SharedPrefManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.host.Host;
import stubs.service.StandInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's jobs, from a channel tapped in the app's list (channel 1: links 101, 102, a web link, a banner). */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    StandInService service;
    MainActivity main;
    ActivityController<ThaiTvPlusPlayerActivityDefault> controller;
    ThaiTvPlusPlayerActivityDefault player;

    @Before
    public void launch() throws Exception {
        service = Host.prepareDevice();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(3000);
    }

    /** Taps channel 1 in the list and builds the player activity that the tap starts. */
    void openChannel() throws Exception {
        ListView channels = main.findViewById(R.id.listview);
        // Row 0 is channel 1, the channel every test here opens.
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        Host.run(1000);
        // getNextStartedActivity returns the intent MainActivity started, so the player is built
        // with the extras of that tap.
        controller = Robolectric.buildActivity(ThaiTvPlusPlayerActivityDefault.class, shadowOf(main).getNextStartedActivity()).setup();
        player = controller.get();
        Host.run(1500);
    }

    void assertPlays(int linkId) {
        assertTrue(player.isPlaying());
        // The data source must be the service's stream URL for that link id, not merely some
        // stream that is playing.
        assertEquals(DataSource.toDataSource(service.streamUrl(linkId)), shadowOf(player.mediaPlayer).getDataSource());
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 100 rounds of Host.run(100); the final assertion turns a timeout into a failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Host.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    int rating(int linkId) {
        try {
            JSONArray links = service.channel(1).getJSONArray("contentlink");
            for (int i = 0; i < links.length(); i++) {
                if (links.getJSONObject(i).getInt("id") == linkId) return links.getJSONObject(i).getInt("rating");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // -99 is returned when channel 1 has no link with that id.
        return -99;
    }

    @Test
    public void openingChannelPlaysItsFirstLink() throws Exception {
        openChannel();
        assertEquals(service.streamUrl(101), player.currentLinkUrl);
        assertPlays(101);
        // The playback controls are showing right after the first link starts.
        assertTrue(player.videoControllerView.isShowing());
    }

    @Test
    public void closingPlayerReleasesStreamAndStopsOrientationChecks() throws Exception {
        openChannel();
        MediaPlayer stream = player.mediaPlayer;
        controller.pause().stop().destroy();
        // State END means the stream was released during destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stream).getState());
        // No orientation callback stays queued on the handler after destroy.
        assertFalse(player.handler.hasCallbacks(player.orientationRunnable));
    }

    @Test
    public void linkChooserPlaysStreamLinkOrOpensWebLink() throws Exception {
        openChannel();
        player.linkText.performClick();
        ListView links = ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
        ListAdapter rows = links.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, links);
            if (row != null && row.findViewById(R.id.row_link_quality) != null)
                shown.append(((TextView) row.findViewById(R.id.row_link_quality)).getText()).append(' ');
        }
        // Stream links are listed by quality and then the web link; rows without a quality view
        // are skipped.
        assertEquals("HD SD Web ", shown.toString());

        // Position 1 is the second stream link, 102.
        links.performItemClick(null, 1, 1);
        Host.run(1500);
        assertPlays(102);

        player.linkText.performClick();
        links = ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
        // Position 2 is the web link, which leaves the player through an ACTION_VIEW intent
        // instead of playing.
        links.performItemClick(null, 2, 2);
        Host.run(1000);
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/live/ch3", web.getDataString());
    }

    @Test
    public void favouriteStarAddsAndRemovesChannel() throws Exception {
        openChannel();
        DatabaseManager db = DatabaseManager.getInstance(main);
        player.favoriteImage.performClick();
        assertTrue(db.checkTvFavoriteById(1));
        // The star's drawable follows the stored state: favourite when added, favourite_blank once
        // removed.
        assertEquals(R.drawable.favourite, shadowOf(player.favoriteImage.getDrawable()).getCreatedFromResId());
        player.favoriteImage.performClick();
        assertFalse(db.checkTvFavoriteById(1));
        assertEquals(R.drawable.favourite_blank, shadowOf(player.favoriteImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bannerShowsAndOpensItsLink() throws Exception {
        openChannel();
        assertEquals("ดูย้อนหลัง (Catch-up)", player.bannerText.getText().toString());
        player.bannerLayout.performClick();
        Intent banner = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("https://www.example.com/catchup/ch3", banner.getDataString());
    }

    @Test
    public void viewIsReportedAfterFiveMinutes() throws Exception {
        // Read before opening, so the check below expects exactly one new view.
        int before = service.recordedViews.getOrDefault(1, 0);
        openChannel();
        // Six steps of 55 s give 330 s of looper time, past five minutes; the short sleeps give
        // background work time to run.
        for (int i = 0; i < 6; i++) {
            idleFor(55000);
            Thread.sleep(50);
        }
        waitFor(() -> service.recordedViews.getOrDefault(1, 0) == before + 1);
    }

    @Test
    public void preRollAndBannerForUnpaidUserNoPreRollWhenPaid() throws Exception {
        SharedPrefManager prefs = SharedPrefManager.getInstance(main);
        // Forces an interstitial turn, so this opening should play a pre-roll.
        prefs.setIsTimeToShowInterstitial(true);
        openChannel();
        // An unpaid user gets a video ad controller and uses up the flag; content still plays link
        // 101 with the banner area visible.
        assertNotNull(player.mVideoPlayerController);
        assertFalse(prefs.getIsTimeToShowedInterstitial());
        assertPlays(101);
        assertEquals(View.VISIBLE, player.adsContentLayout.getVisibility());

        controller.pause().stop().destroy();
        // A paid user with the same flag gets no ad controller, the flag stays set and the banner
        // area is hidden.
        prefs.setCurrentPaid(main, true);
        prefs.setIsTimeToShowInterstitial(true);
        openChannel();
        assertNull(player.mVideoPlayerController);
        assertTrue(prefs.getIsTimeToShowedInterstitial());
        assertPlays(101);
        assertNotEquals(View.VISIBLE, player.adsContentLayout.getVisibility());
    }

    @Test
    public void connectivityLossPausesWithDialogAndReturnRestartsStream() throws Exception {
        openChannel();
        MediaPlayer before = player.mediaPlayer;
        // With the network off, the player must pause and show the sorry dialog with its
        // playing-time message.
        Host.setNetwork(false);
        Host.run(1000);
        assertTrue(player.sorryDialog.dialog.isShowing());
        assertEquals(main.getString(R.string.sorry_network_connection_not_found_when_playing), player.sorryDialog.description);
        assertFalse(player.isPlaying());

        Host.setNetwork(true);
        Host.run(1500);
        assertFalse(player.sorryDialog.dialog.isShowing());
        // The return creates a new MediaPlayer instead of resuming the old one, and plays link 101
        // again.
        assertNotSame(before, player.mediaPlayer);
        assertPlays(101);
    }

    @Test
    public void fullScreenButtonTogglesOrientation() throws Exception {
        openChannel();
        player.videoControllerView.fullScreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // Changing the qualifier and calling configurationChange rotates the device; assertSame
        // shows the activity handled the change without being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Host.run(500);
        assertSame(player, controller.get());
        player.videoControllerView.fullScreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void stalledLinkIsReportedAndNextLinkPlays() throws Exception {
        // Link 101 gets a one-hour duration and a preparation delay of -1, which ShadowMediaPlayer
        // treats as a prepare that never completes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service.streamUrl(101)), new ShadowMediaPlayer.MediaInfo(3600000, -1));
        int before = rating(101);
        openChannel();
        assertFalse(player.isPlaying());
        // 11.5 s of looper time pass with link 101 stalled. The player then has to move to 102,
        // and the service has to lower 101's rating by one.
        idleFor(11500);
        Host.run(1500);
        assertPlays(102);
        waitFor(() -> rating(101) == before - 1);
    }
}
