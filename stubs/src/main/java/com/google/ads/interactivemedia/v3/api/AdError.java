// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which Maven Central
// does not serve. Only the members the app calls; no ad server and no ad media.
package com.google.ads.interactivemedia.v3.api;

/**
 * What went wrong with an ad. The stand-in never fails, so none is ever made.
 */
public class AdError extends Exception {

    public AdError(String message) {
        super(message);
    }
}
