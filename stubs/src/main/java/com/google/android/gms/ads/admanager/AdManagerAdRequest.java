// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven Central
// does not serve. Only the members the app calls; the request carries nothing.
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static final class Builder {

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
