/*
 * Joins a video view and an ad container in one layout, and tracks whether an ad is showing so
 * that only the end of the content reaches the completion listener. After inflation it finds both
 * children by id. pauseContentForAdPlayback saves the current position and raises the ad flag
 * before pausing. restorePosition later seeks back to that saved value. The VideoAdPlayer and
 * ContentProgressProvider are anonymous instances created once per view and returned by their
 * getters.
 */
package com.telneno.thaitvplusonline.videoplayerapp;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.samplevideoplayer.SampleVideoPlayer;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Holds the SampleVideoPlayer and the ad UI container declared as its children in the player
 * layout. The content path is only kept; the activity plays the stream itself.
 */
public class VideoPlayerWithAdPlayback extends RelativeLayout {

    public SampleVideoPlayer videoPlayer;
    public ViewGroup adUiContainer;
    /**
     * pauseContentForAdPlayback sets this to true; while it is true, a completion of the video
     * view is not passed to the listener.
     */
    public boolean isAdDisplayed = false;
    public String contentVideoUrl;
    /**
     * Milliseconds from getCurrentPosition. It stays 0 until savePosition runs, so calling
     * restorePosition before then seeks to the start.
     */
    public int savedVideoPosition = 0;
    public OnContentCompleteListener onContentCompleteListener;

    public VideoAdPlayer videoAdPlayer = new VideoAdPlayer() {
    };
    public ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
    };

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById needs the children to be inflated already, which is why the lookup happens
        // here and not in the constructor. A layout without these ids leaves videoPlayer null, and
        // the next statement then throws.
        videoPlayer = findViewById(R.id.videoPlayer);
        adUiContainer = findViewById(R.id.adUiContainer);

        // The end of the content, not of an ad, is reported to the listener.
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!isAdDisplayed && onContentCompleteListener != null) {
                    onContentCompleteListener.onContentComplete();
                }
            }
        });
    }

    public void setOnContentCompleteListener(OnContentCompleteListener listener) {
        onContentCompleteListener = listener;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }

    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    public void pauseContentForAdPlayback() {
        // The position is read before the pause, so restorePosition can seek back to where the
        // content stopped.
        savePosition();
        isAdDisplayed = true;
        videoPlayer.pause();
    }

    public void savePosition() {
        savedVideoPosition = videoPlayer.getCurrentPosition();
    }

    public void restorePosition() {
        videoPlayer.seekTo(savedVideoPosition);
    }

    public boolean getIsAdDisplayed() {
        return isAdDisplayed;
    }

    public void pause() {
        videoPlayer.pause();
    }

    public void play() {
        videoPlayer.start();
    }

    public void setContentVideoPath(String contentVideoPath) {
        contentVideoUrl = contentVideoPath;
    }

    public interface OnContentCompleteListener {
        void onContentComplete();
    }
}
