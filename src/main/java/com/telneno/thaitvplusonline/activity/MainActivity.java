/*
 * Runs the main screen and the data start-up. After setting the layout it registers a receiver for
 * the fragments' ACTION_TYPE and DOWNLOAD_TYPE broadcasts and a connectivity receiver. Then it
 * either asks the service for an access token or, with one already stored, goes straight to
 * onAccessTokenReady. Every request goes through requestAPI and comes back to the
 * APIRequestCallbacks methods under its APICODE id. Channel arrays go to TVContentGeneratorTask
 * and view counts to TVViewsGeneratorTask, whose finish callbacks report back as DOWNLOAD_TYPE
 * broadcasts. A finished channel build starts the view-count request, so DOWNLOAD_CONTENT_DONE is
 * followed, if that request succeeds, by UPDATE_USER_ONLINE_DONE. Error callbacks and empty
 * updates end in NO_CONTENT_TV_UPDATE.
 */
package com.telneno.thaitvplusonline.activity;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.dao.TVContentElement;
import com.telneno.thaitvplusonline.dialog.CustomWebViewDialog;
import com.telneno.thaitvplusonline.fragment.MainFragment;
import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.manager.DatabaseManager;
import com.telneno.thaitvplusonline.manager.PushPopManager;
import com.telneno.thaitvplusonline.manager.SearchSuggestionProvider;
import com.telneno.thaitvplusonline.manager.SharedPrefManager;
import com.telneno.thaitvplusonline.task.APIRequestTask;
import com.telneno.thaitvplusonline.task.TVContentGeneratorTask;
import com.telneno.thaitvplusonline.task.TVViewsGeneratorTask;
import com.telneno.thaitvplusonline.util.ConnectionChangeReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Launcher activity: hosts MainFragment in content_frame, downloads the channels from the service
 * and answers the fragments' and the player's broadcasts.
 */
public class MainActivity extends AppCompatActivity implements APIRequestTask.APIRequestCallbacks,
        TVContentGeneratorTask.CustomViewGeneratorCallbacks, TVViewsGeneratorTask.CustomViewGeneratorCallbacks {

    /** Broadcast actions */
    public static final String ACTION_TYPE = "com.telneno.thaitvplusonline.ACTION_TYPE";
    /**
     * The receiver below listens for ACTION_TYPE and DOWNLOAD_TYPE; sendDownloadBroadcast also
     * sends DOWNLOAD_TYPE to report results.
     */
    public static final String DOWNLOAD_TYPE = "com.telneno.thaitvplusonline.DOWNLOAD_TYPE";
    /**
     * Only sent here, never received: onQueryTextChange puts the whole query text into KEY_TYPE,
     * so with this action the extra holds search text, not one of the KEY_TYPE values below.
     */
    public static final String SEARCH_TYPE = "com.telneno.thaitvplusonline.SEARCH_TYPE";

    /** Extras */
    public static final String KEY_TYPE = "key_type";
    /**
     * Carries the action that the REQUEST_INTERSTITIAL branch broadcasts back unchanged, one of
     * the PLAYER_TYPE_* values.
     */
    public static final String PLAYER_TYPE = "player_type";

    /** PLAYER_TYPE values; each is also the action sent back to the fragment that asked. */
    public static final String PLAYER_TYPE_MAIN = "com.telneno.thaitvplusonline.PLAYER_TYPE_MAIN";
    public static final String PLAYER_TYPE_TOP = "com.telneno.thaitvplusonline.PLAYER_TYPE_TOP";
    public static final String PLAYER_TYPE_FAV = "com.telneno.thaitvplusonline.PLAYER_TYPE_FAV";

    /** KEY_TYPE values */
    public static final String REQUEST_INTERSTITIAL = "REQUEST_INTERSTITIAL";
    public static final String DOWNLOAD_CONTENT_DONE = "DOWNLOAD_CONTENT_DONE";
    public static final String NO_CONTENT_TV_UPDATE = "NO_CONTENT_TV_UPDATE";
    public static final String PULL_UPDATE_TV_LIST = "PULL_UPDATE_TV_LIST";
    public static final String PULL_UPDATE_RATING = "PULL_UPDATE_RATING";
    public static final String PULL_UPDATE_USER_ONLINE = "PULL_UPDATE_USER_ONLINE";
    public static final String UPDATE_USER_ONLINE_DONE = "UPDATE_USER_ONLINE_DONE";
    public static final String SCROLL_WHEN_FILTER_SEARCH = "SCROLL_WHEN_FILTER_SEARCH";
    public static final String SCROLL_IN_SEARCH_LIST = "SCROLL_IN_SEARCH_LIST";
    public static final String PREROLL_PLAYED = "PREROLL_PLAYED";
    public static final String PLAYER_CLOSE = "PLAYER_CLOSE";

    /** Unpaid users get the pre-roll on every Nth channel opening. */
    public static int interstitialEvery = 3;

    public SharedPrefManager sPref;
    public DatabaseManager mDB;
    public BroadcastReceiver receiver;
    public ConnectionChangeReceiver connectionChangeReceiver;
    public MenuItem searchItem;
    public SearchView searchView;
    /**
     * Counted only for unpaid users, because the && stops before the increment when getCurrentPaid
     * is true. With interstitialEvery 3, the openings counted 1 and 2 leave the flag alone and
     * opening 3 sets it. The count is a plain field, so it starts again at 0 whenever the activity
     * is recreated.
     */
    public int channelOpenCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sPref = SharedPrefManager.getInstance(this);
        mDB = DatabaseManager.getInstance(this);
        // The search starts empty.
        sPref.setIsSearchEmptyText(true);

        PushPopManager.getINSTANCE(this).onMainSelected(Constant.FragmentTag.TAG_MAIN);

        // The receiver is registered before the first request starts, so pull-to-refresh
        // broadcasts are handled from the start.
        registerActionReceiver();

        connectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 the export flag can be passed; a not-exported receiver still gets system
        // broadcasts such as CONNECTIVITY_ACTION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectionChangeReceiver, connectivityFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectionChangeReceiver, connectivityFilter);
        }

        // Null means no token has been stored, as on first run. The token request's success path
        // calls onAccessTokenReady itself. A stored token is reused as it is, without asking the
        // service again.
        if (sPref.getAccessTokenThaiTV() == null) {
            requestAccessToken();
        } else {
            onAccessTokenReady();
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate, so each unregister here pairs with exactly
        // one register.
        unregisterReceiver(receiver);
        unregisterReceiver(connectionChangeReceiver);
        super.onDestroy();
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction(ACTION_TYPE);
        filter.addAction(DOWNLOAD_TYPE);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String type = intent.getStringExtra(KEY_TYPE);

                // This activity's own DOWNLOAD_TYPE results (DOWNLOAD_CONTENT_DONE,
                // NO_CONTENT_TV_UPDATE, UPDATE_USER_ONLINE_DONE) also reach this receiver, but
                // they match none of the branches below and are ignored.
                if (action.equalsIgnoreCase(DOWNLOAD_TYPE)) {
                    if (type.equalsIgnoreCase(PULL_UPDATE_TV_LIST)) {
                        downloadContent();
                    } else if (type.equalsIgnoreCase(PULL_UPDATE_USER_ONLINE)) {
                        requestUserOnline();
                    } else if (type.equalsIgnoreCase(PULL_UPDATE_RATING)) {
                        // The rating list comes back in onAPIRequestResultArray, which decides
                        // which channels to fetch again.
                        requestAPI(Constant.APICODE.RATING_UPDATE, Constant.Link.URL_RATING_UPDATE, tokenParams());
                    }
                } else if (action.equalsIgnoreCase(ACTION_TYPE)) {
                    if (type.equalsIgnoreCase(REQUEST_INTERSTITIAL)) {
                        // The flag stays set until a pre-roll has played (PREROLL_PLAYED).
                        if (!sPref.getCurrentPaid(MainActivity.this) && ++channelOpenCount % interstitialEvery == 0) {
                            sPref.setIsTimeToShowInterstitial(true);
                        }
                        // The fragment that asked opens the player.
                        sendBroadcast(new Intent(intent.getStringExtra(PLAYER_TYPE)));
                    } else if (type.equalsIgnoreCase(PREROLL_PLAYED)) {
                        sPref.setIsTimeToShowInterstitial(false);
                    } else if (type.equalsIgnoreCase(PLAYER_CLOSE)) {
                        // Fresh view counts for Top Hits.
                        requestUserOnline();
                    } else if (type.equalsIgnoreCase(SCROLL_IN_SEARCH_LIST)) {
                        // Clearing focus from the SearchView closes the soft keyboard and leaves
                        // the query text as it is.
                        hideSearchKeyboard();
                    } else if (type.equalsIgnoreCase(SCROLL_WHEN_FILTER_SEARCH)) {
                        // Collapses the search only when nothing has been typed, so a search in
                        // progress survives the scroll.
                        collapseEmptySearch();
                    } else if (type.equalsIgnoreCase(Constant.BROADCAST_TYPE.PAGE_CHANGE_TYPE)) {
                        // A page change does both: it drops the keyboard and folds away an empty
                        // search box.
                        hideSearchKeyboard();
                        collapseEmptySearch();
                    }
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Both fields stay null until the menu is built; hideSearchKeyboard and
        // collapseEmptySearch check for that.
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Takes the searchable configuration declared for this activity, which the SearchView uses
        // to show recent-query suggestions.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stores the submitted query with the suggestion provider, so it appears among the
                // suggestions next time.
                new SearchRecentSuggestions(MainActivity.this, SearchSuggestionProvider.AUTHORITY,
                        SearchSuggestionProvider.MODE).saveRecentQuery(query, null);
                hideSearchKeyboard();
                // Handled here, so the SearchView starts no search activity.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The flag is written before the broadcast goes out, so a fragment that reads it
                // when the broadcast arrives sees the state of this text.
                sPref.setIsSearchEmptyText(newText.length() == 0);
                // Sent on every change, clearing included, so fragments filter on the full current
                // text rather than on a single keystroke.
                sendBroadcast(new Intent(SEARCH_TYPE).putExtra(KEY_TYPE, newText));
                return true;
            }
        });

        // A picked suggestion is searched here instead of starting a search activity.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false leaves selection, such as keyboard focus moving over a
                // suggestion, to the default handling.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The adapter's cursor is the suggestion provider's result, and position is its
                // row.
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                // setQuery with submit true triggers onQueryTextChange, which broadcasts the text,
                // and then onQueryTextSubmit, which stores the query again and hides the keyboard.
                searchView.setQuery(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)), true);
                // True tells the SearchView the click is handled, so it does not launch its own
                // search intent.
                return true;
            }
        });

        return true;
    }

    public void hideSearchKeyboard() {
        // searchView is null until onCreateOptionsMenu has run.
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    public void collapseEmptySearch() {
        // Only searchItem is checked; searchView is assigned together with it in
        // onCreateOptionsMenu.
        if (searchItem != null && searchView.getQuery().length() == 0) {
            searchItem.collapseActionView();
        }
    }

    @Override
    public void onBackPressed() {
        // On any page but the first, back sends HOME_TYPE on ACTION_TYPE instead of leaving. Only
        // on page 0 does back get the default behaviour.
        if (MainFragment.indexPage != 0) {
            sendBroadcast(new Intent(ACTION_TYPE).putExtra(KEY_TYPE, Constant.BROADCAST_TYPE.HOME_TYPE));
        } else {
            super.onBackPressed();
        }
    }

    public void requestAPI(int id, String url, ContentValues params) {
        // Each call starts a new task, with this activity as the callbacks; the id decides which
        // branch handles the response.
        new APIRequestTask(id, this, this, url, params, false).execute();
    }

    public ContentValues tokenParams() {
        ContentValues params = new ContentValues();
        params.put(Constant.THAILAND_TV_PARAM.ACCESS_TOKEN, sPref.getAccessTokenThaiTV());
        return params;
    }

    public void requestAccessToken() {
        // This is null when there is no active network; the NETWORK_INFO parameter then becomes an
        // empty string.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String appInfo = getPackageName();
        try {
            // Appends the versionName. If the package lookup fails, appInfo stays the bare package
            // name.
            appInfo = appInfo + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        ContentValues params = new ContentValues();
        params.put(Constant.THAILAND_TV_PARAM.SECRET_KEY, Constant.Application.SECRET_KEY_TV);
        params.put(Constant.THAILAND_TV_PARAM.DEVICE_OS, Constant.Application.DEVICE_OS + " " + Build.VERSION.RELEASE);
        params.put(Constant.THAILAND_TV_PARAM.DEVICE_INFO, Build.MANUFACTURER + " " + Build.MODEL);
        params.put(Constant.THAILAND_TV_PARAM.NETWORK_INFO, networkInfo != null ? networkInfo.getTypeName() : "");
        params.put(Constant.THAILAND_TV_PARAM.APP_INFO, appInfo);
        // The answer arrives in onAPIRequestResultObject under ACCESS_TOKEN_THAI_TV.
        requestAPI(Constant.APICODE.ACCESS_TOKEN_THAI_TV, Constant.Link.URL_GET_ACCESS_TOKEN_THAI_TV, params);
    }

    public void onAccessTokenReady() {
        // Channel data is requested first, then the notice, independently of each other.
        downloadContent();

        // Skipped when the user has turned notices off with the settings tab's switch; that
        // preference is read only here, at start-up.
        if (!sPref.isCloseNotification(this)) {
            requestAPI(Constant.APICODE.GET_NOTICE, Constant.Link.URL_GET_NOTICE, tokenParams());
        }
    }

    /**
     * Everything when no channel is stored yet, otherwise only what changed after the newest
     * stored updated_at.
     */
    public void downloadContent() {
        ContentValues params = tokenParams();
        // The stored date becomes the UPDATEGREAT parameter, so the service returns only channels
        // changed after it.
        String lastUpdated = mDB.getLastUpdated();

        if (lastUpdated == null) {
            requestAPI(Constant.APICODE.ALL_CONTENT, Constant.Link.URL_GET_ALL_CONTENT, params);
        } else {
            params.put(Constant.THAILAND_TV_PARAM.UPDATEGREAT, lastUpdated);
            // Same URL as the full download. The different APICODE makes onAPIRequestResultArray
            // run the generator in update mode (true) instead of full mode (false).
            requestAPI(Constant.APICODE.UPDATE_ALL_CONTENT, Constant.Link.URL_GET_ALL_CONTENT, params);
        }
    }

    public void requestUserOnline() {
        // The result array goes to TVViewsGeneratorTask; when it finishes, UPDATE_USER_ONLINE_DONE
        // is broadcast.
        requestAPI(Constant.APICODE.USER_ONLINE_THAI_TV, Constant.Link.URL_GET_USER_ONLINE, tokenParams());
    }

    public void sendDownloadBroadcast(String type) {
        sendBroadcast(new Intent(DOWNLOAD_TYPE).putExtra(KEY_TYPE, type));
    }

    public void showNotice(final String updatedAt) {
        // Closing or submitting both record updatedAt, so the same notice is not shown again until
        // the service reports a different updated_at.
        new CustomWebViewDialog(this, true, true, Constant.Link.URL_SHOW_NOTICE) {
            @Override
            public void onCancelDialog() {
                sPref.setLastUpdateNotice(updatedAt);
            }

            @Override
            public void onClickSubmit() {
                sPref.setLastUpdateNotice(updatedAt);
            }
        }.show();
    }

    @Override
    public void onAPIRequestStart(int id) {
    }

    @Override
    public void onAPIRequestResultObject(int id, JSONObject jsonObjectResult) {
        if (id == Constant.APICODE.ACCESS_TOKEN_THAI_TV) {
            try {
                sPref.setAccessTokenThaiTV(jsonObjectResult.getString(Constant.JSON.ACCESS_TOKEN));
                // With the token saved, start-up continues as for a stored token. A missing token
                // key instead ends in the error broadcast.
                onAccessTokenReady();
            } catch (JSONException e) {
                onAPIRequestError(id);
            }
        } else if (id == Constant.APICODE.GET_NOTICE) {
            // optString gives an empty string rather than throwing when the key is missing, so the
            // comparison below cannot fail on null.
            String updatedAt = jsonObjectResult.optString(Constant.JSON.UPDATEAT);

            if (!updatedAt.equals(sPref.getLastUpdateNotice())) {
                showNotice(updatedAt);
            }
        } else {
            // An object response for any other id is treated as a failed request.
            onAPIRequestError(id);
        }
    }

    @Override
    public void onAPIRequestResultArray(int id, JSONArray jsonArrayObjectResult) {
        if (id == Constant.APICODE.ALL_CONTENT) {
            new TVContentGeneratorTask(this, this, jsonArrayObjectResult, false).execute();
        } else if (id == Constant.APICODE.UPDATE_ALL_CONTENT || id == Constant.APICODE.FILTER_CONTENT_BY_ID) {
            new TVContentGeneratorTask(this, this, jsonArrayObjectResult, true).execute();
        } else if (id == Constant.APICODE.USER_ONLINE_THAI_TV) {
            new TVViewsGeneratorTask(this, this, jsonArrayObjectResult, false).execute();
        } else if (id == Constant.APICODE.RATING_UPDATE) {
            // Channels whose links changed on the service are fetched again.
            ArrayList<String> contentIds = new ArrayList<>();
            try {
                // Example: if the service lists ids 5 and 7 with dates A and B, and the database
                // has A for 5 and something else for 7, only "7" is collected. An id with no
                // stored date also differs, so it is collected too.
                for (int i = 0; i < jsonArrayObjectResult.length(); i++) {
                    JSONObject rating = jsonArrayObjectResult.getJSONObject(i);
                    int contentId = rating.getInt(Constant.THAILAND_TV_PARAM.CONTENT_ID);

                    if (!rating.getString(Constant.JSON.UPDATEAT).equals(mDB.getLastUpdatedLinkById(contentId))) {
                        contentIds.add(String.valueOf(contentId));
                    }
                }
            } catch (JSONException e) {
                // One malformed entry stops the whole check; nothing is fetched again, and the
                // error broadcast ends the refresh.
                onAPIRequestError(id);
                return;
            }

            if (contentIds.size() > 0) {
                ContentValues params = tokenParams();
                // The ids go as one comma-separated value, for example "7,12".
                params.put(Constant.THAILAND_TV_PARAM.CONTENT_IDS, TextUtils.join(",", contentIds));
                requestAPI(Constant.APICODE.FILTER_CONTENT_BY_ID, Constant.Link.URL_FILTER_CONTENT_BY_ID, params);
            } else {
                // Nothing changed, so the refresh ends the same way as a failed request.
                sendDownloadBroadcast(NO_CONTENT_TV_UPDATE);
            }
        }
    }

    /**
     * A failed request leaves the stored channels as they are; the pull-to-refresh spinner ends.
     */
    @Override
    public void onAPIRequestError(int id) {
        sendDownloadBroadcast(NO_CONTENT_TV_UPDATE);
    }

    @Override
    public void onCustomViewGeneratorStart() {
    }

    @Override
    public void onCustomTvGeneratorFinish(ArrayList<TVContentElement> tvContentElements) {
        // A null list means the generator produced nothing, which is reported like a failed
        // update.
        if (tvContentElements != null) {
            sendDownloadBroadcast(DOWNLOAD_CONTENT_DONE);
            // Top Hits and Favourites reload on UPDATE_USER_ONLINE_DONE only.
            requestUserOnline();
        } else {
            sendDownloadBroadcast(NO_CONTENT_TV_UPDATE);
        }
    }

    @Override
    public void onCustomViewsGeneratorFinish() {
        // Sent only after the views task finishes, which comes after the channel build when the
        // two are chained.
        sendDownloadBroadcast(UPDATE_USER_ONLINE_DONE);
    }

    @Override
    public void onCustomViewGeneratorError() {
        sendDownloadBroadcast(NO_CONTENT_TV_UPDATE);
    }
}
