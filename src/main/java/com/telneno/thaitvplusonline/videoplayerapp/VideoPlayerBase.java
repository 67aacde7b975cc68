/*
 * Declares an abstract base type with no fields or methods.
 */
package com.telneno.thaitvplusonline.videoplayerapp;

public abstract class VideoPlayerBase {
}
