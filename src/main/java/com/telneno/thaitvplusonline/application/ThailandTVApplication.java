/*
 * Application subclass whose onCreate builds the SharedPrefManager instance kept in a public
 * field, then initializes Realm at process start.
 */
package com.telneno.thaitvplusonline.application;

import androidx.multidex.MultiDexApplication;

import com.telneno.thaitvplusonline.manager.SharedPrefManager;

import io.realm.Realm;

public class ThailandTVApplication extends MultiDexApplication {

    public SharedPrefManager sharedPrefManager;

    @Override
    public void onCreate() {
        super.onCreate();

        sharedPrefManager = SharedPrefManager.getInstance(this);

        Realm.init(this);
    }
}
