package com.telneno.thaitvplusonline.samplevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The view that shows a pre-roll ad. It is declared in the player layout inside
 * VideoPlayerWithAdPlayback.
 */
public class SampleVideoPlayer extends VideoView {

    /**
     * Inflation from a layout calls this two-argument constructor.
     */
    public SampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
