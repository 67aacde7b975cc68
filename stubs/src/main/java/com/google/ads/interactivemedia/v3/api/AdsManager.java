// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which Maven Central
// does not serve. Only the members the app calls; no ad server and no ad media.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * One pre-roll that plays no media: init reports LOADED; start reports CONTENT_PAUSE_REQUESTED,
 * STARTED, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED. Each event is a message of its own on
 * the main looper, so they arrive in that order; a destroyed manager reports nothing more.
 */
public class AdsManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private boolean destroyed;

    // An ad without media never fails, so there is no error to pass on.
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void init() {
        report(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        report(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        report(AdEvent.AdEventType.STARTED);
        report(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        report(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    // No ad media plays, so there is nothing to hold or go on with.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }

    private void report(final AdEvent.AdEventType type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;

                AdEvent event = new AdEvent(type);
                // A listener may destroy the manager while it is told; a copy keeps the loop safe.
                for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
                    listener.onAdEvent(event);
                }
            }
        });
    }
}
