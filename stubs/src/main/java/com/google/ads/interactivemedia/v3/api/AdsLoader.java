// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which Maven Central
// does not serve. Only the members the app calls; no ad server and no ad media.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Answers every request, on the main looper, with an AdsManager holding one pre-roll.
 */
public class AdsLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<AdsLoadedListener> loadedListeners = new ArrayList<>();

    // Without an ad server no request fails, so there is no error to pass on.
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The request, with its ad tag URL, is ignored; the real SDK fetches that tag.
                AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager());
                for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                    listener.onAdsManagerLoaded(event);
                }
            }
        });
    }

    // There are no post-rolls, so the end of the content asks for nothing.
    public void contentComplete() {
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}
