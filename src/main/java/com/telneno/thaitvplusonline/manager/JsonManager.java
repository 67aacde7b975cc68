/*
 * Posts API requests with the device's Android ID attached and keeps the last successful response
 * body. getJSONObjectAPI reads the ID and hands the URL, parameters and fixed timeouts to
 * HTTPConnectionManager. It then stores the returned text and returns it.
 */
package com.telneno.thaitvplusonline.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class JsonManager {
    public static String TAG = "JsonManager";
    public Context context;
    public ContentResolver contentResolver;
    public static JsonManager sharedInstance;
    public String lastResponse = null;

    public JsonManager(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * The first context passed is kept for the life of the process, and later calls ignore their
     * argument.
     */
    public static JsonManager getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new JsonManager(context);
        }
        return sharedInstance;
    }

    public final String getDeviceId() {
        String deviceId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Retries once through the resolver captured in the constructor.
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(
                    contentResolver, Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    public String getJSONObjectAPI(String urlString, ContentValues contentValues) throws IOException {
        String deviceId = getDeviceId();

        // Allows 10000 ms to connect and 30000 ms to read.
        String result = HTTPConnectionManager.getHttpResult(urlString, deviceId, contentValues, 10000, 30000);

        // Only set after a successful call. On IOException the previous body stays in place.
        lastResponse = result;

        return result;
    }
}
