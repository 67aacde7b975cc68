// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia), which Maven Central
// does not serve. Only the members the app calls; no ad server and no ad media.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {

    public String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}
