// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven Central
// does not serve. The app only receives this type in onAdFailedToLoad; the stand-in never fails.
package com.google.android.gms.ads;

public class LoadAdError {
}
