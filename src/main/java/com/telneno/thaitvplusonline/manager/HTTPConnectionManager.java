/*
 * Sends one synchronous form-encoded POST and returns the response body as text. Each
 * ContentValues entry is sent as its toString values, with the device id appended under
 * deviceIdKey. Any non-2xx status is raised as an IOException.
 */
package com.telneno.thaitvplusonline.manager;

import android.content.ContentValues;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HTTPConnectionManager {
    public HTTPConnectionManager() {
    }
    /**
     * If contentValue already holds this key, the form carries it twice, because FormBody keeps
     * duplicates.
     */
    public static String deviceIdKey = "device_id";

    public static String getHttpResult(String urlString, String deviceId, ContentValues contentValue, int connectTimeout, int readTimeout) throws IOException {
        String result = null;
        // A new client is built on every call, with the given timeouts in milliseconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();

        FormBody.Builder formBody = new FormBody.Builder();

        for (Map.Entry entry: contentValue.valueSet()) {
            // A null value in contentValue throws here when toString is called on it.
            formBody.add(entry.getKey().toString(),entry.getValue().toString());
        }

        formBody.add(deviceIdKey, deviceId);

        FormBody body = formBody.build();

        Request request = new Request.Builder()
                .url(urlString)
                .post(body)
                .build();

        // execute blocks the caller. Android refuses network calls on the main thread, so callers
        // must run this on another thread.
        Response response = client.newCall(request).execute();
        if(!response.isSuccessful()){
            response.close();
            // The response is closed before throwing so its connection is released. The exception
            // message includes the status line.
            throw new IOException("Unexpected code "+response);
        }else {
            result = response.body().string();
        }

        return result;
    }
}
