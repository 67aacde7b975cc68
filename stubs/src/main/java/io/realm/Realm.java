// Stand-in for io.realm.Realm (io.realm:realm-android-library). The real library is served, but its
// init loads an Android-only native library (librealm-jni.so) that cannot load on this JVM under
// Robolectric. The app only calls Realm.init and opens no Realm, so init has nothing to set up.
package io.realm;

import android.content.Context;

public class Realm {

    public static synchronized void init(Context context) {
    }
}
