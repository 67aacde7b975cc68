// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which Maven Central
// does not serve. Only the members the app calls; no ad server and no ad media.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    public enum AdEventType {
        ALL_ADS_COMPLETED, CLICKED, COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED,
        FIRST_QUARTILE, LOADED, LOG, MIDPOINT, PAUSED, RESUMED, SKIPPED, STARTED, STREAM_INITIALIZED,
        THIRD_QUARTILE
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
