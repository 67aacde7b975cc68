// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which Maven Central
// does not serve. Only the members the app calls; no ad server and no ad media.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Where ads would be drawn. The stand-in draws nothing, so it only keeps what it is given.
 */
public class AdDisplayContainer {

    public VideoAdPlayer player;
    public ViewGroup adContainer;

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void destroy() {
        player = null;
        adContainer = null;
    }
}
