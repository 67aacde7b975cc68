/*
 * Plays a TV channel's stream links in an activity that can switch between portrait and
 * full-screen landscape. Each stored link is decrypted on a background task. Then, for non-paying
 * users who are due an interstitial, a VAST pre-roll plays through VideoPlayerController, and
 * after that the URL goes to a MediaPlayer drawn on a SurfaceView. A countdown watches each
 * connection attempt. If preparation has not finished in time, the link is reported to the API and
 * the next one is tried, then the web-link chooser, and finally an apology dialog. Shared fields
 * such as mediaPlayer, loading, paused, closing, orientation and hasWebLinks tie the playback path
 * to the banner ad, the orientation poll and the network receiver. onCreate must run first,
 * because it loads the views, managers and content element that every other method uses.
 */
package com.telneno.thaitvplusonline.videoplayerapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.activity.MainActivity;
import com.telneno.thaitvplusonline.adapter.DialogAdapter;
import com.telneno.thaitvplusonline.dao.LinkContentElement;
import com.telneno.thaitvplusonline.dao.LinkContentWebElement;
import com.telneno.thaitvplusonline.dao.TVContentElement;
import com.telneno.thaitvplusonline.dialog.CustomTwoWaysDialog;
import com.telneno.thaitvplusonline.fragment.MainFragment;
import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.manager.DatabaseManager;
import com.telneno.thaitvplusonline.manager.SharedPrefManager;
import com.telneno.thaitvplusonline.samplevideoplayer.SampleVideoPlayer;
import com.telneno.thaitvplusonline.samplevideoplayer.VideoControllerView;
import com.telneno.thaitvplusonline.task.APIRequestTask;
import com.telneno.thaitvplusonline.util.DeviceUtil;
import com.telneno.thaitvplusonline.util.JNDecryptTV;
import com.telneno.thaitvplusonline.util.NetworkUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the controller's MediaPlayerControl by delegating to mediaPlayer. It also receives
 * the player's, the surface's, the pre-roll's and the API task's callbacks.
 */
public class ThaiTvPlusPlayerActivityDefault extends AppCompatActivity
        implements VideoControllerView.MediaPlayerControl, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, VideoPlayerController.OnAdsCompleteListener, APIRequestTask.APIRequestCallbacks {

    /**
     * Set in onPause and cleared in onResume. While it is true, playContent does not call playUrl
     * and onPrepared leaves a prepared stream unstarted.
     */
    public boolean paused = false;

    // Banner ads
    public static int BANNER_TIMEOUT = 60000 * 15;
    /**
     * BANNER_TIMEOUT (60000 × 15 = 900000 ms, fifteen minutes) is the wait before reloading a
     * banner the user closed. This one-minute wait follows a failed load. AdsTimerTask only
     * reloads while hasWebLinks is true.
     */
    public static int BANNER_RELOAD_TIMEOUT = 60000;

    /**
     * Created lazily through initPlayers in playUrl. It is set back to null on every link switch,
     * on a late onPrepared after closing, and in onDestroy, so readers outside the playback path
     * check it for null or catch.
     */
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public ProgressBar adsProgressBar, mediaProgressBar;
    public AdManagerAdView adView;
    public RelativeLayout adsContentLayout;

    public ImageView closeAdsButton;

    /**
     * loading runs from playLinkAt or playUrl until onPrepared. closing is set by back press or
     * destroy so that pending countdowns stop switching links. landscapeRequested mirrors
     * toggleFullScreen. showControls is passed to each new VideoControllerView.
     */
    public boolean loading = true, closing = false, landscapeRequested = false, showControls = false;
    public SharedPrefManager sharedPrefManager;
    public DatabaseManager databaseManager;
    public FrameLayout videoLayout, contentLayout;

    /**
     * Created only when a pre-roll is to play. Lifecycle methods forward pause, resume and destroy
     * to it when it is non-null.
     */
    protected VideoPlayerController mVideoPlayerController;

    /**
     * Cleared whenever the player is torn down for another link.
     */
    public String currentLink;
    /**
     * Last decrypted stream URL from LinkPlayTask. playPendingContent replays it after a network
     * change or a retry from the dialog.
     */
    public String pendingUrl;
    public LinearLayout videoOverlay, headerLayout, bottomLayout;

    public View toolbarLayout;
    public TextView titleText, liveText, linkText, bannerText;
    public ImageView logoImage, liveImage, favoriteImage;
    public LinearLayout bannerLayout;

    /**
     * Set true by either task's onPreExecute so that its doInBackground does the work, and cleared
     * by onCancelled. Both task types share this one flag.
     */
    public boolean decrypting = false;

    /**
     * URL most recently handed to playUrl.
     */
    public String currentLinkUrl;
    /**
     * Index into getLinkContentElements() of the link being tried. nextLink reports this entry and
     * advances from it.
     */
    public int linkIndex;
    public TVContentElement contentElement;
    public ImageButton playButton;
    public ImageView thumbImage;
    /**
     * Set to 1 when the connection countdown has between 1000 and 1999 ms left.
     */
    public int countdownFlag;
    /**
     * adTimer schedules banner reloads, userViewTimer drives the five-minute view report, and
     * loadingTimer is the connection watchdog in playUrl.
     */
    public Timer adTimer;
    public CountDownTimer userViewTimer;
    public CountDownTimer loadingTimer;
    /**
     * Set true by playContent and by loadLinks' web fallback, and set false while a pre-roll is
     * being set up. changeLinkDialog and AdsTimerTask do nothing while it is false.
     */
    public boolean hasWebLinks = false;
    public HashMap hashMap;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Starts at 99, which matches neither Configuration.ORIENTATION_PORTRAIT nor
     * ORIENTATION_LANDSCAPE, until onCreate reads the real value. applyOrientation also stores
     * ActivityInfo constants here.
     */
    public int orientation = 99;
    public OrientationEventListener orientationListener;
    public BroadcastReceiver networkReceiver;
    /**
     * Together with lastNetworkAvailable this debounces the network receiver. A broadcast within
     * 800 ms of the last handled one is ignored unless availability has flipped.
     */
    public boolean networkChanging = false;
    public boolean lastNetworkAvailable = false;

    /**
     * showSorryDialog matches the message text against these fields to pick what each button does,
     * so the three strings must stay distinct from one another and from the network resource
     * string.
     */
    public String noLinkMessage = "สถานีมีปัญหา โปรดลองใหม่ภายหลัง";
    public String networkErrorMessage = "ไม่พบการเชื่อมต่ออินเทอร์เน็ต กรุณาเชื่อมต่อแล้วลองใหม่อีกครั้ง";
    public String noLinksMessage = "ไม่สามารถดูช่องนี้ได้ในขณะนี้ โปรดตรวจสอบการเชื่อมต่อของท่าน หรือกรุณาลองใหม่ภายหลัง";
    /**
     * At most one is open, because showSorryDialog dismisses the previous one before creating a
     * new one.
     */
    public CustomTwoWaysDialog sorryDialog;

    /**
     * The theme's actionBarSize in pixels. It is used as the top padding of videoOverlay in
     * portrait so the video sits below the toolbar.
     */
    public int actionBarHeight;

    public VideoPlayerWithAdPlayback videoPlayerWithAdPlayback;
    public SampleVideoPlayer sampleVideoPlayer;

    public VideoControllerView videoControllerView;

    /**
     * Shows a dimmed list of the playable links followed by the web links, both taken from
     * contentElement. It returns without showing anything while hasWebLinks is false.
     */
    public void changeLinkDialog() {
        if (!hasWebLinks) {
            return;
        }

        // A transparent, untitled dialog with 0.8 dim behind it.
        final Dialog dialog = new Dialog(this, R.style.Theme_TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.listview_dialog);
        ListView linkListView = (ListView) dialog.findViewById(R.id.listview_dialog);
        linkListView.setFooterDividersEnabled(true);
        View bottomView = new View(this);
        // An empty footer view gives the last row a divider, since footer dividers are enabled
        // above.
        linkListView.addFooterView(bottomView);
        ImageView exit_dialog_btn = (ImageView) dialog.findViewById(R.id.close_dialog_friend);

        DialogAdapter dialogAdapter = new DialogAdapter(this,
                contentElement.getLinkContentElements(),
                contentElement.getLinkContentWebElements());

        linkListView.setAdapter(dialogAdapter);

        exit_dialog_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        linkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Clears every selection flag so that only the chosen row stays marked.
                for (int j = 0; j < contentElement.getLinkContentElements().size(); j++) {
                    contentElement.getLinkContentElements().get(j).setSelect(false);
                }

                // Tears down the current player before starting a different link. The controller
                // view is dropped too, because initPlayers builds a fresh pair.
                surfaceView.setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    if (videoControllerView != null) {
                        videoControllerView.hide();
                        videoControllerView = null;
                    }

                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                contentLayout.setVisibility(View.INVISIBLE);

                // Adapter positions list the playable links first and then the web links.
                int size = contentElement.getLinkContentElements().size();

                // Example: with 3 playable links and 2 web links, position 1 plays playable link
                // 1, while position 4 opens web link 4 − 3 = 1.
                if (position < size) {
                    contentElement.getLinkContentElements().get(position).setSelect(true);

                    playLinkAt(position);
                } else {
                    // Web links are decrypted and then opened in an external viewer rather than
                    // played here.
                    new WebLinkOpenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contentElement.getLinkContentWebElements().get(position - size).getLink());
                }

                dialog.dismiss();
            }
        });

        TextView cancle_button = (TextView) dialog.findViewById(R.id.cancle_button);
        // Only the close icon or picking a row dismisses this dialog.
        cancle_button.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Does nothing until contentElement has been set by onCreate.
     */
    public final void updateFavoriteIcon() {
        // Update favourite icon
        if (contentElement != null) {
            if (databaseManager.checkTvFavoriteById(contentElement.getId())) {
                favoriteImage.setImageResource(R.drawable.favourite);
            } else {
                favoriteImage.setImageResource(R.drawable.favourite_blank);
            }
        }
    }

    /**
     * Restarts pendingUrl from a fresh player after a network change or the dialog's retry button.
     * When offline, it only pauses and shows the dialog whose submit button calls this method
     * again.
     */
    public final void playPendingContent() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // With this resource message, the dialog's cancel button closes the player and its
            // submit button retries.
            showSorryDialog(getResources().getString(R.string.sorry_network_connection_not_found_when_playing), "\u0e2d\u0e2d\u0e01");
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } else {

            // Back online, so any apology dialog still showing is closed before playback restarts.
            if (sorryDialog != null) {
                sorryDialog.dismiss();
            }

            surfaceView.setVisibility(View.GONE);
            if (mediaPlayer != null) {
                if (videoControllerView != null) {
                    videoControllerView.hide();
                    videoControllerView = null;
                }
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            currentLink = null;
            contentLayout.setVisibility(View.INVISIBLE);

            // Goes straight to playUrl, with no decryption and no pre-roll, because pendingUrl
            // already holds a decrypted URL.
            playContent(pendingUrl);
        }
    }

    /**
     * Hides the ad area without destroying the banner. GONE in landscape gives its space to the
     * video. INVISIBLE in portrait keeps its space reserved.
     */
    public final void updateAdsLayoutVisibility() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adsContentLayout.setVisibility(View.GONE);
        } else {
            adsContentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Listens for two custom broadcast actions about connectivity. onDestroy unregisters the
     * receiver.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction("network.change.no.connect");
        filter.addAction("network.change.has.connect");

        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equalsIgnoreCase("network.change.no.connect")
                        || action.equalsIgnoreCase("network.change.has.connect")) {

                    // Acts if no change is in progress or if availability differs from the last
                    // recorded value. Example: two no-connect broadcasts 300 ms apart while
                    // offline means the second one is ignored. A has-connect broadcast inside the
                    // window, when availability is now true, still acts.
                    if (!networkChanging || (lastNetworkAvailable != NetworkUtil.isNetworkAvailable(ThaiTvPlusPlayerActivityDefault.this))) {

                        lastNetworkAvailable = NetworkUtil.isNetworkAvailable(ThaiTvPlusPlayerActivityDefault.this);

                        // Opens the 800 ms debounce window, which the delayed runnable closes
                        // again.
                        networkChanging = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                networkChanging = false;
                            }
                        }, 800);

                        // With a player present, playPendingContent either restarts the stream or
                        // shows the offline dialog. Without one, only a lost connection is
                        // reported.
                        if (mediaPlayer != null) {
                            playPendingContent();
                        } else {
                            if (action.equalsIgnoreCase("network.change.no.connect")) {
                                showSorryDialog(networkErrorMessage, null);
                            }
                        }
                    }

                }
            }
        };

        // RECEIVER_EXPORTED exists only from API 33. Older platforms use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Returns null if the package lookup fails.
     */
    public String getAppVersionName() {
        String versionName = null;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Returns 0 when mediaPlayer is null or the call throws in the player's current state.
     */
    @Override
    public long getCurrentPosition() {
        int result = 0;
        try {
            result = mediaPlayer.getCurrentPosition();
        } catch (Exception err) {
            return 0;
        }

        return result;
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    /**
     * Hides the status and navigation bars and lays content out behind them. IMMERSIVE keeps them
     * hidden until the user swipes from an edge, and showSystemUi clears every one of these flags.
     */
    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();

        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiFlags);
    }

    /**
     * Decides from the stored orientation field, not the live configuration, so the toolbar shows
     * only when that field holds ORIENTATION_PORTRAIT.
     */
    public final void updateToolbarVisibility() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView. It also registers this activity as the surface callback, so
     * surfaceCreated can hand the holder to a player.
     */
    public void initUi() {
        videoPlayerWithAdPlayback = findViewById(R.id.videoPlayerWithAdPlayback);
        sampleVideoPlayer = findViewById(R.id.videoPlayer);
        contentLayout = findViewById(R.id.layout_content);

        surfaceView = findViewById(R.id.surfaceView);
        videoLayout = findViewById(R.id.layout_video);
        playButton = findViewById(R.id.btn_play);
        thumbImage = findViewById(R.id.image_thumb);
        adsProgressBar = findViewById(R.id.adsProgressBar);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);

        videoOverlay = findViewById(R.id.videoOverlay);
        headerLayout = findViewById(R.id.header_player_Tv);
        bottomLayout = findViewById(R.id.bottom_player_Tv);

        mediaProgressBar = findViewById(R.id.mediaProgressBarWorld);
        adView = findViewById(R.id.publisherAdView);
        adsContentLayout = findViewById(R.id.layout_ads_content);
        closeAdsButton = findViewById(R.id.btn_close_ads);

        liveText = findViewById(R.id.text_live);
        liveImage = findViewById(R.id.image_live);
        toolbarLayout = findViewById(R.id.layout_toolbar);
        titleText = findViewById(R.id.title_actionbar);
        logoImage = findViewById(R.id.logo_player);
        favoriteImage = findViewById(R.id.favorite);
        linkText = findViewById(R.id.link);
        bannerText = findViewById(R.id.banner_text);
        bannerLayout = findViewById(R.id.banner_layout);
    }

    /**
     * Reports false when mediaPlayer is null or the call throws.
     */
    @Override
    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception err) {
            return false;
        }
    }

    /**
     * The controller and the player are created together, because each teardown drops both.
     */
    public final void initPlayers() {
        initVideoController();
        initMediaPlayer();
    }

    /**
     * Reads both link lists for this channel from the database into contentElement. Playable links
     * come first. Web links are reached only through the chooser. With neither, the apology dialog
     * can only close the player.
     */
    public final void loadLinks() {
        ArrayList<LinkContentElement> linkContentElements = databaseManager.getAllLinkByTvId(contentElement.getId());
        contentElement.setLinkContentElements(linkContentElements);

        ArrayList<LinkContentWebElement> linkContentWebElements = databaseManager.getAllLinkWebByTvId(contentElement.getId());
        contentElement.setLinkContentWebElements(linkContentWebElements);

        if (linkContentElements.size() > 0) {
            // Play the first link
            playLinkAt(0);
        } else {
            if (linkContentWebElements.size() > 0) {
                hasWebLinks = true;
                showWebLinkFallback();
            } else {
                // No links found
                showSorryDialog(noLinksMessage, null);
            }
        }
    }

    /**
     * Marks the link selected and decrypts it off the main thread. LinkPlayTask.onPostExecute then
     * chooses between the pre-roll and playContent. position must lie within
     * getLinkContentElements().
     */
    public final void playLinkAt(int position) {
        linkIndex = position;
        sampleVideoPlayer.setVisibility(View.VISIBLE);
        loading = true;

        contentElement.getLinkContentElements().get(position).setSelect(true);

        new LinkPlayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contentElement.getLinkContentElements().get(position).getLink());
    }

    /**
     * Hides the spinner and opens the chooser. Because changeLinkDialog returns while hasWebLinks
     * is false, the chooser appears only if hasWebLinks was set true beforehand.
     */
    public final void showWebLinkFallback() {
        sampleVideoPlayer.setVisibility(View.VISIBLE);
        adsProgressBar.setVisibility(View.GONE);
        changeLinkDialog();
    }

    /**
     * Prepares the URL asynchronously. onPrepared starts playback and cancels the countdown, and a
     * failure before that moves to the next link. A null or empty URL counts as a failed link
     * straight away.
     */
    public final void playUrl(String url) {
        if (url == null || url == "") {
            nextLink();
            return;
        }

        mediaProgressBar.setVisibility(View.VISIBLE);

        currentLinkUrl = url;

        try {
            // The surface may have been hidden by a teardown. Making it visible lets
            // surfaceCreated attach a holder again.
            if (surfaceView.getVisibility() == View.GONE)
                surfaceView.setVisibility(View.VISIBLE);

            // The teardowns set mediaPlayer to null, so a new player is built here after any link
            // switch.
            if (mediaPlayer == null) {
                initPlayers();
            }

            // setDataSource must come before prepareAsync. Exceptions thrown by either call land
            // in the catch below.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            loading = true;

            if (loadingTimer != null) {
                loadingTimer.cancel();
            }

            // A two-stage watchdog. The first stage ticks for 10 s, showing the link number and
            // the seconds left. If it ends while still loading and not closing, a 2 s stage shows
            // the switching message and then calls nextLink. Example: a tick at 7400 ms left shows
            // link linkIndex + 1 and 7. If onPrepared never runs, nextLink fires about 12 s after
            // prepareAsync.
            loadingTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onFinish() {
                    // Skipped when the user has left or the stream prepared just before the timer
                    // ran out.
                    if (!closing && loading) {

                        loadingTimer = new CountDownTimer(2000, 1000) {
                            @Override
                            public void onFinish() {
                                nextLink();
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                liveImage.setVisibility(View.INVISIBLE);
                                liveText.setText("กำลังเปลี่ยนลิงค์ใหม่ ...");
                            }
                        }.start();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (!closing && loading) {
                        if (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) <= 10) {
                            // toSeconds truncates, so this holds for any value from 1000 to 1999
                            // ms left.
                            if (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) == 1) {
                                countdownFlag = 1;
                            }

                            liveText.setText("กำลังเชื่อมต่อ [ลิงค์ที่ " + (linkIndex + 1) + "] ... " + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                        } else {
                            liveText.setText("กำลังเชื่อมต่อ [ลิงค์ที่ " + (linkIndex + 1) + "] ...");
                        }
                    }
                }
            }.start();

        } catch (Exception e) {
            // A bad source or an illegal player state skips to the next link without waiting for
            // the countdown.
            e.printStackTrace();
            mediaProgressBar.setVisibility(View.GONE);
            nextLink();
        }
    }

    /**
     * Reports the current link to the link-error endpoint. It uses the LINK_ERROR code, so
     * onAPIRequestStart shows no spinner. Then it tries linkIndex + 1, then the web chooser, then
     * the apology dialog. Example: with 3 links and linkIndex 2, 3 < 3 fails, so the fallbacks
     * run.
     */
    public void nextLink() {
        // Report the given-up link
        ContentValues params = new ContentValues();
        params.put(Constant.THAILAND_TV_PARAM.ACCESS_TOKEN, sharedPrefManager.getAccessTokenThaiTV());
        params.put(Constant.THAILAND_TV_PARAM.CONTENT_ID, String.valueOf(contentElement.getId()));
        params.put(Constant.THAILAND_TV_PARAM.LINK, contentElement.getLinkContentElements().get(linkIndex).getLink());
        new APIRequestTask(Constant.APICODE.LINK_ERROR, this, this, Constant.Link.URL_LINK_ERROR, params, false).execute();

        if (linkIndex + 1 < contentElement.getLinkContentElements().size()) {

            // playNewLink tears down the current player before decrypting the next link.
            playNewLink(linkIndex + 1);

        } else if (contentElement.getLinkContentWebElements().size() > 0) {
            showWebLinkFallback();
        } else {
            liveText.setText("");
            showSorryDialog(noLinksMessage, null);

            // The stop is delayed by 200 ms and is skipped if the player has been released in the
            // meantime.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                }
            }, 200);
        }
    }

    /**
     * The title and the logo both act as a back button. The favourite icon toggles the database
     * entry. The link label opens the chooser.
     */
    public final void setupClickListeners() {
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the closing flag, the timers and the broadcast to
                // MainActivity are handled as for a hardware back press.
                onBackPressed();
            }
        });

        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        favoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update favourite
                if (databaseManager.checkTvFavoriteById(contentElement.getId())) {
                    databaseManager.removeTvIdFavorite(contentElement.getId());
                } else {
                    databaseManager.addTvIdFavorite(contentElement.getId(), DeviceUtil.getDate());
                }

                // Send broadcast to update UI
                sendBroadcast(new Intent(MainFragment.UPDATE_LIST_ACTION));

                // Update local favourite Id list
                MainFragment.favoriteIdList = databaseManager.getAllFavoriteTvId();

                // Update icon on player
                updateFavoriteIcon();
            }
        });

        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLinkDialog();
            }
        });
    }

    /**
     * Both requests sent from here, the link-error report and the view report, ignore their
     * results and errors.
     */
    @Override
    public void onAPIRequestError(int requestCode) {

    }

    @Override
    public void onAPIRequestResultArray(int requestCode, JSONArray result) {
    }

    @Override
    public void onAPIRequestResultObject(int requestCode, JSONObject result) {
    }

    /**
     * Link-error reports run silently. Any other request code shows the ad spinner and hides the
     * play button.
     */
    @Override
    public void onAPIRequestStart(int requestCode) {
        if (requestCode != Constant.APICODE.LINK_ERROR) {
            adsProgressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the pre-roll ends. It hides the ad player view and plays the stream URL it
     * returns.
     */
    @Override
    public void onAdsComplete(final String linkUrl) {
        sampleVideoPlayer.setVisibility(View.INVISIBLE);
        playContent(linkUrl);
    }

    /**
     * Tells MainActivity that a pre-roll has played.
     */
    @Override
    public void onAdsStart() {
        sendBroadcast(new Intent(MainActivity.ACTION_TYPE).putExtra(MainActivity.KEY_TYPE, MainActivity.PREROLL_PLAYED));
    }

    @Override
    public void onBackPressed() {
        // The superclass call normally finishes the activity. The flags and cancelled timer below
        // stop link switches that are still pending.
        super.onBackPressed();
        closing = true;

        if (loadingTimer != null) {
            loadingTimer.cancel();
        }

        // With this false, an onPrepared that arrives late releases the player instead of starting
        // it.
        sharedPrefManager.setIsPlayerOpen(false);

        if (NetworkUtil.isNetworkAvailable(this)) {
            sendBroadcast(new Intent(MainActivity.ACTION_TYPE).putExtra(MainActivity.KEY_TYPE, MainActivity.PLAYER_CLOSE));
        }

        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Applies rotation to the existing views. Landscape hides the header, bottom bar and banner
     * and goes immersive and full-screen with no top padding. Portrait reverses this, using
     * actionBarHeight as the padding. The title is reapplied 200 ms later.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                titleText.setText(contentElement.getTitle());
            }

        }, 200);

        super.onConfigurationChanged(newConfig);
        // Stores the Configuration value, replacing any ActivityInfo constant left by
        // applyOrientation.
        this.orientation = newConfig.orientation;

        // A visible, loaded ad area is left as it is. Otherwise it is hidden again in the style
        // suited to the new orientation.
        if (adsContentLayout.getVisibility() != View.VISIBLE) {
            updateAdsLayoutVisibility();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
            if (videoControllerView != null) {
                // The controller's flag follows toggleFullScreen's convention: false means
                // landscape and true means portrait.
                videoControllerView.updateFullScreen(false);

                if (videoControllerView.isShowing()) {
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
            }

            hideSystemUi();
            bottomLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            videoOverlay.setPadding(0, 0, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (videoControllerView != null)
                videoControllerView.updateFullScreen(true);
            showSystemUi();
            bottomLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
            videoOverlay.setPadding(0, actionBarHeight, 0, 0);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. The views are found and wired first, then the managers are obtained, then
        // the content element is read from the extras, and only then are the links loaded.
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.fragment_video);

        initUi();

        setupClickListeners();

        sharedPrefManager = SharedPrefManager.getInstance(this);
        databaseManager = DatabaseManager.getInstance(this);
        hashMap = new HashMap<String, String>();

        // onPrepared checks this flag, so a player prepared after closing is released rather than
        // started.
        sharedPrefManager.setIsPlayerOpen(true);

        orientation = this.getResources().getConfiguration().orientation;

        // Starting in landscape means full-screen with the ad area GONE.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            if (videoControllerView != null) {
                if (videoControllerView.isShowing()) {
                    toolbarLayout.setVisibility(View.VISIBLE);
                } else {
                    updateToolbarVisibility();
                }
            }

            hideSystemUi();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            updateAdsLayoutVisibility();
        }

        // isWithin tests strictly inside center ± extentDegree. In portrait, any reading outside
        // 40–140 and 220–320 unlocks the sensor orientation. Example: 30 unlocks, 100 does not,
        // and the flat reading −1 also unlocks. In landscape, only readings inside 220–320 unlock.
        orientationListener = new OrientationEventListener(this) {
            private boolean isWithin(int orientation, int center, int extentDegree) {
                return orientation > (center - extentDegree) && orientation < (center + extentDegree);
            }

            @Override
            public void onOrientationChanged(int orientation) {
                if (ThaiTvPlusPlayerActivityDefault.this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!isWithin(orientation, 90, 50) && !isWithin(orientation, 270, 50)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                } else if (ThaiTvPlusPlayerActivityDefault.this.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    if (isWithin(orientation, 270, 50)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        };

        orientationListener.enable();

        // Init playing link
        contentElement = (TVContentElement) getIntent().getExtras().getSerializable(Constant.CONTENT_PARAM.TV_CONTENT_ELEMENT);

        updateFavoriteIcon();
        titleText.setText(contentElement.getTitle());

        firebaseAnalytics.setCurrentScreen(this, "content: " + contentElement.getTitle(), null);

        // Resolves the theme's actionBarSize dimension in pixels, defaulting to 0. The TypedArray
        // is recycled afterwards, as the platform requires.
        final TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            bottomLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            videoOverlay.setPadding(0, actionBarHeight, 0, 0);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            bottomLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);

            hideSystemUi();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Link loading runs inside try, so an exception here is logged and onCreate continues.
        try {
            videoOverlay.setVisibility(View.VISIBLE);
            videoLayout.setBackgroundColor(Color.BLACK);
            showControls = true;

            loadLinks();
        } catch (Exception e) {
            Log.e(Constant.Application.TAG, e.getMessage());
        }

        closeAdsButton.setOnClickListener(new OnClickCloseAds());

        // Register network receiver
        registerNetworkReceiver();

        // Starts the 500 ms orientation poll. onResume posts a further chain.
        handler.postDelayed(orientationRunnable, 500);

        // Check banner
        if(databaseManager.getBannerById(contentElement.getId()) != null) {
            // The banner text and its target link are looked up in the database by channel id.
            // Tapping the banner opens the link in an external viewer.
            bannerText.setText(databaseManager.getBannerTitleById(contentElement.getId()));

            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(databaseManager.getBannerLinkById(contentElement.getId())));
                    startActivity(intent);
                }
            });
        }

        // View port send
        sendUserView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    /**
     * Releases the pre-roll controller and the banner, stops the view report and the orientation
     * poll, unregisters the receiver, marks the player closed and releases the media player.
     */
    @Override
    public void onDestroy() {
        if (mVideoPlayerController != null) {
            mVideoPlayerController.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        closing = true;

        if (userViewTimer != null) {
            userViewTimer.cancel();
        }

        handler.removeCallbacks(orientationRunnable);

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        sharedPrefManager.setIsPlayerOpen(false);

        try {
            if (mediaPlayer != null) {
                // The surface callback is removed first, so surface events no longer reach a
                // player that is being released.
                surfaceHolder.removeCallback(this);
                surfaceHolder = null;

                mediaPlayer.stop();
                mediaPlayer.reset();
                // An empty source throws; the player is released all the same.
                try {
                    mediaPlayer.setDataSource("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (orientationListener != null) {
                // Stops sensor updates so they no longer request orientation changes.
                orientationListener.disable();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the pre-roll, the banner and the stream. paused then keeps a later onPrepared from
     * starting playback.
     */
    @Override
    public void onPause() {

        if (mVideoPlayerController != null) {
            mVideoPlayerController.pause();
        }

        if (adView != null) {
            adView.pause();
        }

        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        paused = true;
        super.onPause();
    }

    /**
     * If the player was closed meanwhile, it releases the player. Otherwise it cancels the
     * countdown and, unless paused, starts playback, attaches the controller, hides the loading
     * UI, binds the display and requests a banner. When paused, the countdown is still cancelled,
     * so no link switch follows.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        try {
            if (!sharedPrefManager.getIsPlayerOpen()) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    // An empty source throws; the player is released all the same.
                    try {
                        mediaPlayer.setDataSource("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                return;
            }

            // Cancelled before the paused check, so a stream that prepares while in the background
            // does not trigger nextLink.
            if (loadingTimer != null) {
                loadingTimer.cancel();
            }

            if (!paused) {
                try {
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (videoControllerView != null) {
                    videoControllerView.setMediaPlayer(this);
                    // The controller is anchored over the content layout that playContent made
                    // visible.
                    videoControllerView.setAnchorView((FrameLayout) findViewById(R.id.layout_content));
                    videoControllerView.show();

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        videoControllerView.updateFullScreen(false);
                    }
                }

                if (mediaProgressBar != null) {
                    mediaProgressBar.setVisibility(View.GONE);
                }

                liveImage.setVisibility(View.GONE);
                liveText.setText("สด");
                liveText.setVisibility(View.GONE);
                // loading becomes false here, which stops both watchdog stages from switching
                // links.
                loading = false;
                // Also re-bound whenever the surface is created or changed, through the
                // SurfaceHolder callbacks.
                mediaPlayer.setDisplay(surfaceHolder);

                // A banner is requested after each successful preparation.
                loadBannerAd();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Resumes the pre-roll and the banner, then clears paused so later playContent and onPrepared
     * calls go ahead.
     */
    @Override
    public void onResume() {

        if (mVideoPlayerController != null) {
            mVideoPlayerController.resume();
        }

        if (adView != null) {
            adView.resume();
        }

        paused = false;

        handler.postDelayed(orientationRunnable, 500);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Touches that reach the activity show the controller and the toolbar. When the controller is
     * in tap-to-close mode, the toolbar is set by orientation instead. It returns false so the
     * event is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (videoControllerView != null) {
            if (!videoControllerView.isTapToClose) {
                videoControllerView.show();
                toolbarLayout.setVisibility(View.VISIBLE);
            } else {
                updateToolbarVisibility();
            }
        }

        return false;
    }

    /**
     * Paying users get no banner. Channels whose getShow_ads() is 0 only hide the ad area.
     * Otherwise a failed load hides the area and schedules a retry after BANNER_RELOAD_TIMEOUT,
     * and a successful load shows it.
     */
    public final void loadBannerAd() {
        boolean isPaid = sharedPrefManager.getCurrentPaid(this);

        boolean isNonAdsTvId = contentElement.getShow_ads() == 0;

        if (isPaid) {
            return;
        }

        if (isNonAdsTvId) {
            updateAdsLayoutVisibility();
            return;
        }

        final AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Looked up again because OnClickCloseAds sets the field to null.
        adView = findViewById(R.id.publisherAdView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                updateAdsLayoutVisibility();

                try {
                    // Replaces any pending reload, so at most one timer is live.
                    if (adTimer != null) {
                        adTimer.cancel();
                        adTimer = null;
                    }

                    adTimer = new Timer();
                    adTimer.schedule(new AdsTimerTask(), BANNER_RELOAD_TIMEOUT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showAdsLayout();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        adView.setAdSizes(AdSize.BANNER);
        adView.loadAd(adRequest);
    }

    /**
     * Runs on the Timer's own thread. It posts loadBannerAd to the main looper because views must
     * be touched there. The reload is skipped while hasWebLinks is false.
     */
    public class AdsTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                if (hasWebLinks) {
                    new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAd();
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the controller. It has no null check, so it relies on the player existing while
     * the controller is shown.
     */
    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * Shows the content layout and hands the URL to playUrl unless paused. While paused, the URL
     * is not kept anywhere in this method.
     */
    public void playContent(String url) {
        hasWebLinks = true;
        contentLayout.setVisibility(View.VISIBLE);

        if (!paused) {
            playUrl(url);
        }
    }

    /**
     * Moves the selection mark to position, tears down the player and controller, and decrypts the
     * new link. It is used by nextLink.
     */
    public void playNewLink(int position) {
        for (int j = 0; j < contentElement.getLinkContentElements().size(); j++) {
            contentElement.getLinkContentElements().get(j).setSelect(false);
        }

        contentElement.getLinkContentElements().get(position).setSelect(true);

        surfaceView.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            if (videoControllerView != null) {
                videoControllerView.hide();
                videoControllerView = null;
            }

            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        currentLink = null;
        contentLayout.setVisibility(View.INVISIBLE);

        playLinkAt(position);
    }

    /**
     * Splits the elapsed milliseconds into days, hours, minutes and seconds, and returns the hours
     * left after whole days. Example: 26 h 30 min = 95,400,000 ms gives 1 day, a remainder of
     * 9,000,000 ms, and 2 is returned. A negative span gives negative parts.
     */
    public long printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;
        return elapsedHours;
    }

    public final void initVideoController() {
        // One controller per player. showControls has been set true by onCreate before any link
        // loads.
        videoControllerView = new VideoControllerView(this, "", true, false, showControls);

    }

    /**
     * Builds a player wired to this activity's callbacks, with the screen kept on while playing.
     * The error listener returns false, so the platform calls onCompletion, which does nothing. A
     * failure before preparation is left to the loadingTimer countdown.
     */
    public final void initMediaPlayer() {
        liveImage.setVisibility(View.INVISIBLE);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    // Reports the viewed channel every five minutes
    public void sendUserView() {
        // Each timer fires once, after 300000 ms. onFinish sends the report with request code 0
        // and then starts a new timer, which replaces userViewTimer, so cancelling that field in
        // onDestroy stops the chain.
        userViewTimer = new CountDownTimer(300000, 1000) {
            @Override
            public void onFinish() {
                ContentValues params = new ContentValues();
                params.put(Constant.THAILAND_TV_PARAM.ACCESS_TOKEN, sharedPrefManager.getAccessTokenThaiTV());
                params.put(Constant.THAILAND_TV_PARAM.CONTENT_ID, String.valueOf(contentElement.getId()));

                new APIRequestTask(0, ThaiTvPlusPlayerActivityDefault.this, ThaiTvPlusPlayerActivityDefault.this, Constant.Link.URL_SEND_USER_ONLINE, params, false).execute();

                sendUserView();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };

        userViewTimer.start();
    }

    /**
     * Replaces any open dialog. The buttons act according to which message is shown. For
     * noLinkMessage, networkErrorMessage or noLinksMessage, submit closes the player. For the
     * network resource string, submit retries through playPendingContent and cancel closes the
     * player. buttonLabel is the second button's text and may be null.
     */
    public void showSorryDialog(final String message, String buttonLabel) {

        if (sorryDialog != null) {
            sorryDialog.dismiss();
            sorryDialog = null;
        }

        sorryDialog = new CustomTwoWaysDialog(this, false, true, "ขออภัย", message, "ตกลง", buttonLabel) {

            @Override
            public void onClickCancel() {

                if (message.equalsIgnoreCase(ThaiTvPlusPlayerActivityDefault.this.getResources().getString(R.string.sorry_network_connection_not_found_when_playing))) {
                    ThaiTvPlusPlayerActivityDefault.this.onBackPressed();
                }
            }

            @Override
            public void onCancelDialog() {
            }

            @Override
            public void onClickSubmit() {
                if (message.equalsIgnoreCase(noLinkMessage) || message.equalsIgnoreCase(networkErrorMessage)) {
                    // Close this activity
                    ThaiTvPlusPlayerActivityDefault.this.onBackPressed();
                } else if (message.equalsIgnoreCase(ThaiTvPlusPlayerActivityDefault.this.getResources().getString(R.string.sorry_network_connection_not_found_when_playing))) {
                    playPendingContent();
                } else if (message.equalsIgnoreCase(noLinksMessage)) {
                    ThaiTvPlusPlayerActivityDefault.this.onBackPressed();
                }
            }
        };

        sorryDialog.show();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Remembers the newest holder so that onPrepared can bind a player created after the
        // surface.
        surfaceHolder = holder;

        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface created after a player exists is bound to it immediately.
        surfaceHolder = holder;

        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    /**
     * Decrypts one link in the background and returns null on any failure, which shows a toast. On
     * success it stores pendingUrl. Non-paying users who are due an interstitial get a
     * VideoPlayerController that plays the pre-roll and then calls onAdsComplete with the URL. All
     * other users play the URL directly.
     */
    public class LinkPlayTask extends AsyncTask<String, Integer, String> {
        public String decryptedUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            decrypting = true;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // onPreExecute has just set this flag. A cancel from either task type clears it
                // for both task types.
                if (decrypting) {
                    JNDecryptTV decrypter = new JNDecryptTV();
                    decryptedUrl = decrypter.decrypt(params[0]);

                    return decryptedUrl;
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                pendingUrl = result;

                boolean isPaid = sharedPrefManager.getCurrentPaid(ThaiTvPlusPlayerActivityDefault.this);

                if (!isPaid && sharedPrefManager.getIsTimeToShowedInterstitial()) {
                    mVideoPlayerController = new VideoPlayerController(ThaiTvPlusPlayerActivityDefault.this,
                            ThaiTvPlusPlayerActivityDefault.this,
                            videoPlayerWithAdPlayback,
                            playButton,
                            thumbImage, adsProgressBar,
                            videoOverlay, true,
                            getResources().getString(R.string.vast_ad_unit_id),
                            result);

                    // While the pre-roll runs, this stops banner reloads and the chooser.
                    // playContent sets it true again afterwards.
                    hasWebLinks = false;
                    // Hides the banner area while the pre-roll is set up.
                    updateAdsLayoutVisibility();

                } else {
                    playContent(result);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot play this channel.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            decrypting = false;
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }

    /**
     * Decrypts a web link and opens it with ACTION_VIEW. It then drops the pre-roll controller
     * reference and requests a banner.
     */
    public class WebLinkOpenTask extends AsyncTask<String, Integer, String> {
        public String decryptedUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            decrypting = true;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (decrypting) {
                    JNDecryptTV decrypter = new JNDecryptTV();
                    decryptedUrl = decrypter.decrypt(params[0]);
                    return decryptedUrl;
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                // Open browser
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // decryptedUrl holds the same value that was returned as result.
                intent.setData(Uri.parse(decryptedUrl));
                startActivity(intent);

                mVideoPlayerController = null;

                loadBannerAd();
            } else {
                Toast.makeText(getApplicationContext(), "Cannot play this channel.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            decrypting = false;
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }

    /**
     * Created on the main thread with the activity, so everything posted to it runs there.
     */
    public final Handler handler = new Handler();
    public int lastOrientationState = -1;
    /**
     * Reapplies the bars and toolbar for the current orientation every 500 ms. It reschedules
     * itself even after an exception. onCreate and onResume both post it, so it can have more than
     * one pending chain; onDestroy removes them all.
     */
    public Runnable orientationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Reads the live configuration rather than the orientation field, so this poll
                // corrects views even when that field holds an ActivityInfo constant.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bannerLayout.setVisibility(View.GONE);

                    if (videoControllerView != null) {
                        if (videoControllerView.isShowing()) {
                            toolbarLayout.setVisibility(View.VISIBLE);
                        } else {
                            updateToolbarVisibility();
                        }
                    }

                    lastOrientationState = Configuration.ORIENTATION_LANDSCAPE;
                } else {
                    // In portrait the toolbar and system bars are always shown and the full-screen
                    // flag is cleared.
                    toolbarLayout.setVisibility(View.VISIBLE);
                    showSystemUi();
                    lastOrientationState = Configuration.ORIENTATION_PORTRAIT;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }
                handler.postDelayed(orientationRunnable, 500);
            } catch (Exception e) {
                // Rescheduled on failure too, so one exception does not end the poll.
                handler.postDelayed(orientationRunnable, 500);
            }
        }
    };

    /**
     * Fixed capability answers for the controller. seekTo does nothing and the buffer percentage
     * is always 0.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void seekTo(long pos) {
    }

    /**
     * Hides and destroys the banner, then schedules a reload after BANNER_TIMEOUT, replacing any
     * pending reload.
     */
    public class OnClickCloseAds implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            updateAdsLayoutVisibility();

            if (adView != null) {
                adView.destroy();
                adView = null;
            }

            if (adTimer != null) {
                adTimer.cancel();
                adTimer = null;
            }

            adTimer = new Timer();
            adTimer.schedule(new AdsTimerTask(), BANNER_TIMEOUT);

        }
    }

    @Override
    public void setting() {
    }

    @Override
    public void toggleFullScreen(boolean fullScreen) {
        if (!fullScreen) {
            landscapeRequested = true;
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // After applyOrientation, which stores the requested-orientation constant.
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            landscapeRequested = false;
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Clears every system UI flag, undoing hideSystemUi.
     */
    public final void showSystemUi() {
        View decorView = getWindow().getDecorView();

        int uiFlags = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiFlags);
    }

    /**
     * Stores an ActivityInfo constant in the orientation field. Callers and onConfigurationChanged
     * overwrite it with a Configuration value.
     */
    public final void applyOrientation(int orientation) {
        this.orientation = orientation;
        setRequestedOrientation(orientation);
    }

    /**
     * Called when a banner loads. It shows the ad area in either orientation.
     */
    public final void showAdsLayout() {
        adsContentLayout.setVisibility(View.VISIBLE);
    }
}
