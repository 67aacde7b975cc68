/*
 * Reads and writes the app's settings, mostly in one private preferences file named by
 * Constant.AppPreferences.PREF_THAIRADIO, through a single shared editor. Each setter writes with
 * commit, so the value is on disk when the call returns. JSON-valued entries are parsed on read,
 * and parse failures turn into null or "0" rather than being thrown. A few flags live in separate
 * files, opened from the Context passed to each call.
 */
package com.telneno.thaitvplusonline.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefManager {

    public static SharedPrefManager INSTANCE;

    public static String TAG = "SharedPrefManager";

    public SharedPreferences preferences;

    /**
     * Created once and reused by every setter. Each commit applies whatever has been put on it so
     * far.
     */
    public SharedPreferences.Editor editor;

    public SharedPrefManager(Context context) {

        preferences = context.getSharedPreferences(
                Constant.AppPreferences.PREF_THAIRADIO, Context.MODE_PRIVATE);

        editor = preferences.edit();
    }

    /**
     * Keeps the first context's preferences for the life of the process.
     */
    public static SharedPrefManager getInstance(Context applicationContext) {

        if (INSTANCE == null) {
            INSTANCE = new SharedPrefManager(applicationContext);
        }

        return INSTANCE;
    }

    /**
     * Removes the key only from the main file. Flags kept in the separate files are not affected.
     */
    public void clearPref(String key) {
        editor.remove(key);
        editor.commit();
    }

    public String getAccessTokenThaiTV() {
        return preferences.getString(
                Constant.AppPreferences.KEY_ACCESS_TOKEN_DATA_THAI_TV, null);
    }


    /**
     * Returns null when accountData is missing (new JSONObject(null) throws and the exception is
     * caught), when it is not valid JSON, or when it lacks the key. Non-string values come back
     * coerced to text.
     */
    public String getAccountData(String key) {

        try {

            return String.valueOf(new JSONObject(preferences.getString(
                    Constant.AppPreferences.KEY_ACCOUNT_DATA, null)).getString(
                    key));

        } catch (Exception e) {
        }

        return null;
    }

    //Current User Data
    public boolean getCurrentPaid(Context context) {
        // Kept in its own file, apart from the main preferences, and read fresh from the given
        // context on each call. Returns false until it has been set.
        SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_USER_CURRENT_REMOVE_BANNER", Context.MODE_PRIVATE);

        return prefs.getBoolean("currentPaid", false);
    }

    /**
     * Reads two levels of JSON. For example, accountData = {"facebookData":{"name":"A"}} gives
     * getFacebookData("name") = "A". A null from getAccountData makes the constructor throw, and
     * the method then returns null.
     */
    public String getFacebookData(String key) {

        try {

            return String
                    .valueOf(new JSONObject(
                            getAccountData(Constant.AccountData.FACEBOOK_DATA))
                            .getString(key));

        } catch (Exception e) {
        }

        return null;
    }

    public String getFacebookId() {
        return preferences.getString(Constant.AppPreferences.KEY_FACEBOOK_ID,
                "");
    }

    public boolean getIsCanVitamio() {
        return preferences.getBoolean("isCanVitamio", false);
    }

    public boolean getIsCheckVitamioFirstTime() {
        return preferences.getBoolean("isCheckVitamioFirstTime", false);
    }

    public boolean getIsPlayerOpen() {
        return preferences.getBoolean("isPlayerOpen", false);
    }

    public Boolean getIsRunableDone() {
        return preferences.getBoolean("isRunableDone", false);
    }

    public boolean getIsSearchEmptyText() {
        return preferences.getBoolean("isSearchEmptyText", false);
    }

    public boolean getIsTimeToShowedInterstitial() {
        return preferences.getBoolean("isShowInterstitial", false);
    }

    /**
     * Defaults to tab 0 when nothing has been saved.
     */
    public int getLastSelectedTab() {
        return preferences.getInt("lastSelectedTab", 0);
    }

    public String getLastUpdateNotice() {
        return preferences.getString(Constant.AppPreferences.KEY_LAST_UPDATE_NOTICE, "");

    }
    // Rating
    public String getLastUpdateRating() {
        return preferences.getString("last_update_rating", "");
    }

    public String getTempTelnenoRadioJson() {
        return preferences.getString(
                Constant.AppPreferences.KEY_TEMP_TELNENO_RADIO_JSON, "");
    }

    public String getUserId() {
        JSONObject data;
        try {
            // An unset profile yields an empty string, which fails to parse, so the method falls
            // back to "0". The same happens when user_id is absent.
            data = new JSONObject(preferences.getString(Constant.AppPreferences.KEY_PROFILE_JSON,""));
            return data.getString("user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "0";
    }
    /**
     * Uses the key currentPaid, but in the PREFS_USER_CLOSE_NOTI file, so it never shares a value
     * with getCurrentPaid.
     */
    public boolean isCloseNotification(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_USER_CLOSE_NOTI", Context.MODE_PRIVATE);
        return prefs.getBoolean("currentPaid", false);
    }

    /**
     * Logged in means a stored Facebook ID that is not empty. The getter defaults to an empty
     * string, so a fresh install counts as logged out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getFacebookId());
    }

    public void setAccessTokenThaiTV(String value) {
        editor.putString(Constant.AppPreferences.KEY_ACCESS_TOKEN_DATA_THAI_TV,
                value);
        editor.commit();

    }

    //Current User Data
    public void setCloseNotification(Context context, boolean isClosed) {
        // A local editor for the separate file. The shared editor field is not touched.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "PREFS_USER_CLOSE_NOTI", Context.MODE_PRIVATE).edit();
        editor.putBoolean("currentPaid", isClosed);
        editor.commit();
    }

    public void setCurrentPaid(Context context, boolean isPaid) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "PREFS_USER_CURRENT_REMOVE_BANNER", Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("currentPaid", isPaid);
        editor.commit();
    }

    public void setFacebookId(String value) {
        editor.putString(Constant.AppPreferences.KEY_FACEBOOK_ID, value)
                .commit();
    }

    public void setFacebookName(String value) {
        editor.putString(Constant.AppPreferences.KEY_FACEBOOK_NAME, value)
                .commit();
    }

    public void setIsCanVitamio(boolean isVitamio) {
        editor.putBoolean("isCanVitamio", isVitamio).commit();
    }

    public void setIsCheckVitamioFirstTime(boolean isVitamio) {
        editor.putBoolean("isCheckVitamioFirstTime", isVitamio).commit();
    }

    public void setIsPlayerOpen(boolean isOpen) {
        editor.putBoolean("isPlayerOpen", isOpen).commit();
    }

    public void setIsRunableDone(Boolean isDone) {
        editor.putBoolean("isRunableDone", isDone).commit();
    }

    public void setIsSearchEmptyText(boolean isEmpty) {
        editor.putBoolean("isSearchEmptyText", isEmpty).commit();
    }

    public void setIsTimeToShowInterstitial(boolean isShow) {
        editor.putBoolean("isShowInterstitial", isShow).commit();
    }

    public void setLastSelectedTab(int lastSelectedTab) {
        editor.putInt("lastSelectedTab", lastSelectedTab).commit();
    }

    public void setLastUpdateNotice(String value) {
        editor.putString(Constant.AppPreferences.KEY_LAST_UPDATE_NOTICE, value)
                .commit();
    }

    public void setProfile(String data) {
        editor.putString(Constant.AppPreferences.KEY_PROFILE_JSON, data).commit();

    }

    public void setTempTelnenoRadioJson(String value) {
        editor.putString(Constant.AppPreferences.KEY_TEMP_TELNENO_RADIO_JSON,
                value).commit();
    }

}
