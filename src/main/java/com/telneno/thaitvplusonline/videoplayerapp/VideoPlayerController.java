package com.telneno.thaitvplusonline.videoplayerapp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

/**
 * Plays IMA ads in the custom player ahead of the content. It hands contentVideoUrl to the
 * listener when ads finish or fail.
 */
public class VideoPlayerController implements AdErrorEvent.AdErrorListener,
        AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, VideoPlayerWithAdPlayback.OnContentCompleteListener {
    public AdsLoader adsLoader;
    public AdsManager adsManager;
    public AdDisplayContainer adDisplayContainer;

    public String adsVideoUrl;
    public String contentVideoUrl;
    public ImaSdkFactory sdkFactory;

    // custom video player
    public VideoPlayerWithAdPlayback videoPlayer;
    public boolean adPlaying;
    public OnAdsCompleteListener adsCompleteListener;

    public ProgressBar progressBar;
    public View overlayView;

    /**
     * Ads are requested at the end of construction, so the player, listener, URLs and progress bar
     * must all be set before requestAds runs.
     */
    public VideoPlayerController(Context context, OnAdsCompleteListener adsCompleteListener,
                                 VideoPlayerWithAdPlayback videoPlayer, ImageButton playButton,
                                 ImageView thumbImage, ProgressBar pbLoading, View overlayView,
                                 boolean useTestVideo, String adsVideoUrl, String contentVideoUrl) {

        this.videoPlayer = videoPlayer;
        this.overlayView = overlayView;

        // register for content completion so the ads loader can be told when the content ends
        videoPlayer.setOnContentCompleteListener(this);

        setAdsVideo(adsVideoUrl);
        setContentVideo(contentVideoUrl);


        adPlaying = false;
        this.adsCompleteListener = adsCompleteListener;
        this.progressBar = pbLoading;

        if (adsManager != null) {
            sdkFactory = null;
            adsLoader = null;
        }

        // set language to Thai
        sdkFactory = ImaSdkFactory.getInstance();
        // Settings are created first because createAdsLoader takes them as an argument.
        ImaSdkSettings settings = sdkFactory.createImaSdkSettings();
        settings.setLanguage("th");

        // Create an AdsLoader.
        sdkFactory = ImaSdkFactory.getInstance();
        // The container ties IMA to the custom player's ad player and UI container. Both must be
        // set before the loader is created.
        adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(this.videoPlayer.getVideoAdPlayer());
        adDisplayContainer.setAdContainer(this.videoPlayer.getAdUiContainer());

        adsLoader = sdkFactory.createAdsLoader(context, settings, adDisplayContainer);
        // This object receives both successful loads and load errors.
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);

        playButton.setVisibility(View.GONE);
        thumbImage.setVisibility(View.GONE);
        // display progress bar while preparing videoPlayer (1 of 3)
        this.progressBar.setVisibility(View.VISIBLE);
        requestAds();
    }

    public final void requestAds() {
        // Request Ads
        requestAdsForTag(adsVideoUrl);
    }

    public final void requestAdsForTag(String adUrl) {

        // Destroy the previous ads manager, if any.
        if (adsManager != null) {
            // Only one ads manager is in use. The old one is destroyed before a new request
            // replaces it.
            adsManager.destroy();
        }

        adsLoader.contentComplete();

        // Create the ads request.
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adUrl);
        // The progress provider lets the SDK time ads against the content's playback position.
        request.setContentProgressProvider(videoPlayer.getContentProgressProvider());

        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
        adsLoader.requestAds(request);
    }

    /**
     * Destroys the AdsManager and AdDisplayContainer.
     */
    public void destroy() {
        // Nulling both fields makes repeated calls harmless, and pause and resume then fall back
        // to the content player.
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }

        if (adDisplayContainer != null) {
            adDisplayContainer.destroy();
            adDisplayContainer = null;
        }
    }

    /**
     * Any ad error hides the spinner and passes contentVideoUrl to the listener, so playback moves
     * on to the content.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.e("ImaExample", "Ad Error: " + adErrorEvent.getError().getMessage());
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        adPlaying = false;
        adsCompleteListener.onAdsComplete(contentVideoUrl);
    }

    @Override
    public void onAdEvent(AdEvent event) {
        Log.i("ImaExample", "Event: " + event.getType());

        // Only LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED,
        // PAUSED and STARTED change state. The other types are ignored.
        switch (event.getType()) {
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                // AdsManager.start() begins ad playback. This method is ignored for VMAP/ad rules
                // ads, and ads will play back automatically on the content video timeline as
                // necessary.
                // Remove progress bar while preparing videoPlayer (2 of 3)
                progressBar.setVisibility(View.GONE);

                // The manager may already be destroyed, in which case start is skipped.
                if (adsManager != null)
                    adsManager.start();

                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                videoPlayer.pauseContentForAdPlayback();
                // adPlaying is true from here until a resume request, a pause or an error.
                adPlaying = true;
                // Remove progress bar while preparing videoPlayer (3 of 3)
                progressBar.setVisibility(View.GONE);

                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                // and you should start playing your content.
                adPlaying = false;
                // Receiving contentVideoUrl is the listener's signal to start the content.
                adsCompleteListener.onAdsComplete(contentVideoUrl);

                break;
            case ALL_ADS_COMPLETED:
                if (adsManager != null) {
                    // Clearing the manager after the last ad sends later pause and resume calls to
                    // the content player.
                    adsManager.destroy();
                    adsManager = null;
                }

                break;
            case CLICKED:
                break;
            case COMPLETED:
                break;
            case FIRST_QUARTILE:
                break;
            case LOG:
                break;
            case MIDPOINT:
                break;
            case PAUSED:
                adPlaying = false;
                break;
            case RESUMED:
                break;
            case SKIPPED:
                break;
            case STARTED:
                // Remove progress bar while preparing videoPlayer (3 of 3)
                progressBar.setVisibility(View.GONE);

                // AdEventType.STARTED is fired when the ad is started and you can disable
                // the full screen button etc.
                adsCompleteListener.onAdsStart();

                break;
            case STREAM_INITIALIZED:
                break;
            case THIRD_QUARTILE:
                break;
            default:
                break;
        }
    }

    /**
     * Listeners are attached before init so events raised during init reach this object.
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
        // events for ad playback and errors.
        adsManager = adsManagerLoadedEvent.getAdsManager();

        // Attach event and error event listeners.
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        adsManager.init();
    }

    /**
     * Marking content as finished lets the loader play post-roll ads.
     */
    @Override
    public void onContentComplete() {
        // tell the ads loader that the content has finished
        adsLoader.contentComplete();
    }

    /**
     * The position is saved in both branches. A displayed ad is paused through the ads manager,
     * otherwise the content player is paused.
     */
    public void pause() {
        videoPlayer.savePosition();
        if (adsManager != null && videoPlayer.getIsAdDisplayed()) {
            adsManager.pause();
        } else {
            videoPlayer.pause();
        }
    }

    public void restorePosition() {
        videoPlayer.restorePosition();
    }

    public void resume() {
        // The saved position is restored before either the ad resumes or the content plays.
        videoPlayer.restorePosition();
        if (adsManager != null && videoPlayer.getIsAdDisplayed()) {
            adsManager.resume();
        } else {
            videoPlayer.play();
        }
    }

    public void savePosition() {
        videoPlayer.savePosition();
    }

    /**
     * The stored URL is also the one later passed to onAdsComplete.
     */
    public void setContentVideo(String url) {
        contentVideoUrl = url;
        videoPlayer.setContentVideoPath(contentVideoUrl);
    }

    public void setAdsVideo(String url) {
        // This is only stored, and it takes effect on the next requestAds call.
        adsVideoUrl = url;
    }

    /**
     * Callback used to report when the ads have started and when they have completed.
     */
    public interface OnAdsCompleteListener {
        void onAdsComplete(String contentVideoUrl);
        void onAdsStart();
    }
}
