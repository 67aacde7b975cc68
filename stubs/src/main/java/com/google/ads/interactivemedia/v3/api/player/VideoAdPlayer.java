// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which Maven Central
// does not serve. Only the members the app calls; no ad server and no ad media.
package com.google.ads.interactivemedia.v3.api.player;

/**
 * The player that would show ad media. The stand-in plays none, so it asks nothing of it.
 */
public interface VideoAdPlayer {
}
