// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which Maven Central
// does not serve. Only the members the app calls; no ad server and no ad media.
package com.google.ads.interactivemedia.v3.api.player;

/**
 * Would tell the SDK the content's position for mid-rolls. The stand-in has only a pre-roll.
 */
public interface ContentProgressProvider {
}
