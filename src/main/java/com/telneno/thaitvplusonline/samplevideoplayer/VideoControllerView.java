/*
 * Overlay controller for the player. setMediaPlayer supplies the control interface, and
 * setAnchorView inflates media_controller and wires the play/pause and full-screen buttons to it.
 * Both must run before show(), which reads the player to pick the pause icon. show() attaches this
 * view to the bottom of the anchor once and restarts the auto-hide timer. hide() cancels that
 * timer and detaches the view. The full-screen icon follows the fullScreen flag, which only
 * updateFullScreen changes.
 */
package com.telneno.thaitvplusonline.samplevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.telneno.thaitvplusonline.R;

/**
 * Play/pause and full-screen buttons laid over the anchor view. show() adds the overlay and
 * removes it again after TIMEOUT ms.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Milliseconds, so the overlay disappears 3 s after the last show().
     */
    public static final int TIMEOUT = 3000;

    public boolean isTapToClose;
    /**
     * When false, show() returns at once, so the overlay is never attached.
     */
    public boolean showControls;
    /**
     * Set true only while this view is attached to the anchor. It stops show() from adding it a
     * second time, which would throw because the view would already have a parent.
     */
    public boolean showing = false;
    // The full-screen state handed to toggleFullScreen: true while the player is in landscape.
    public boolean fullScreen = false;

    public MediaPlayerControl player;
    public FrameLayout anchor;
    public ImageButton pauseButton, fullScreenButton;
    /**
     * Created with the constructing thread's looper, so hideRunnable runs on the UI thread when
     * the view is built there.
     */
    public final Handler handler = new Handler();

    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VideoControllerView(Context context, String title, boolean useFastForward, boolean tapToClose, boolean showControls) {
        super(context);
        this.isTapToClose = tapToClose;
        this.showControls = showControls;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(FrameLayout view) {
        anchor = view;

        // Clears any earlier layout, so calling this again does not stack a second copy of the
        // controls.
        removeAllViews();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this, false);
        addView(root);

        pauseButton = root.findViewById(R.id.controller_pause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback, then show() refreshes the icon to the new state and restarts
                // the hide timer.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                show();
            }
        });

        fullScreenButton = root.findViewById(R.id.controller_fullscreen);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current state to the player; the icon changes only when the player
                // later calls updateFullScreen.
                player.toggleFullScreen(fullScreen);
                show();
            }
        });
    }

    public void show() {
        if (!showControls || anchor == null) {
            return;
        }

        if (!showing) {
            // Full width, wrapped height, pinned to the bottom of the anchor.
            anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            showing = true;
        }

        pauseButton.setImageResource(player.isPlaying() ? R.drawable.controller_pause : R.drawable.controller_play);
        updateFullScreenButton();

        // Removing before posting keeps a single pending hide: a tap 2 s after showing moves the
        // hide to 5 s instead of leaving it at 3 s.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, TIMEOUT);
    }

    public void hide() {
        // Cancelling first prevents a hide already queued from firing after the controls are shown
        // again.
        handler.removeCallbacks(hideRunnable);

        if (showing && anchor != null) {
            anchor.removeView(this);
        }
        // Cleared even when there is no anchor, so the next show() will try to attach again.
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The player passes false in landscape and true in portrait, so full screen is the opposite
     * of the flag.
     */
    public void updateFullScreen(boolean portrait) {
        // Example: updateFullScreen(false) sets fullScreen to true, and the button shows the exit
        // icon.
        fullScreen = !portrait;
        updateFullScreenButton();
    }

    public void updateFullScreenButton() {
        // The button exists only after setAnchorView, so an earlier call just updates the flag.
        if (fullScreenButton != null) {
            fullScreenButton.setImageResource(fullScreen ? R.drawable.controller_fullscreen_exit : R.drawable.controller_fullscreen);
        }
    }

    public interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen(boolean fullScreen);

        void setting();
    }
}
