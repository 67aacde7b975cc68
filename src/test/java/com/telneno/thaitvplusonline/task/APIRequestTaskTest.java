/*
 * Checks that APIRequestTask sends a JSON object answer, a JSON array answer or a failure to the
 * matching callback. request runs one task and polls until a callback fills answer. It advances
 * the main looper on each round so that callbacks posted to it run.
 */
package com.telneno.thaitvplusonline.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.telneno.thaitvplusonline.manager.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class APIRequestTaskTest {
    Object answer;

    /** Runs one request and returns its JSONObject / JSONArray, or "error". */
    Object request(Context context, String url, String key, String value) throws Exception {
        // Cleared before each run because the polling loop stops at the first non-null value.
        answer = null;
        ContentValues params = new ContentValues();
        params.put(key, value);
        new APIRequestTask(1, context, new APIRequestTask.APIRequestCallbacks() {
            public void onAPIRequestStart(int id) { }
            public void onAPIRequestResultObject(int id, JSONObject o) { answer = o; }
            public void onAPIRequestResultArray(int id, JSONArray a) { answer = a; }
            public void onAPIRequestError(int id) { answer = "error"; }
        }, url, params, false).execute();
        // At most 1000 rounds, each a 10 ms sleep plus 100 ms of looper time. If nothing arrives,
        // null is returned and the caller's assertion fails.
        for (int i = 0; i < 1000 && answer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return answer;
    }

    @Test
    public void routesObjectArrayAndFailures() throws Exception {
        Host.prepareDevice();
        Context context = RuntimeEnvironment.getApplication();
        // The token request posts the app's secret key; its JSONObject answer carries the
        // access_token used below.
        Object token = request(context, Constant.Link.URL_GET_ACCESS_TOKEN_THAI_TV,
                Constant.THAILAND_TV_PARAM.SECRET_KEY, Constant.Application.SECRET_KEY_TV);
        assertTrue(token instanceof JSONObject);
        String accessToken = ((JSONObject) token).getString("access_token");

        assertTrue(request(context, Constant.Link.URL_GET_USER_ONLINE,
                Constant.THAILAND_TV_PARAM.ACCESS_TOKEN, accessToken) instanceof JSONArray);
        // A request with an unrelated parameter must end in onAPIRequestError and not in a result.
        assertEquals("error", request(context, Constant.Link.URL_SHOW_NOTICE, "x", "y"));
        // A rejected token also goes to the error callback.
        assertEquals("error", request(context, Constant.Link.URL_GET_USER_ONLINE,
                Constant.THAILAND_TV_PARAM.ACCESS_TOKEN, "refused"));
    }
}
