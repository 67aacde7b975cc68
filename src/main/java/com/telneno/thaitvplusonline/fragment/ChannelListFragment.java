/*
 * Shows the channels stored in mDB as a paged list, with pull-to-refresh, text search and a click
 * path that ends in the player screen. loadInitialData reads the total. loadTvContent then appends
 * one page at offset loadedCount to tvContentData, and updateAdapter either builds the adapter or
 * refreshes it. A delayed task in updateAdapter sets contentLoaded, and only then can onScroll ask
 * for the next page. Most coordination with the hosting activity goes through broadcasts: the
 * fragment sends refresh, scroll and interstitial requests, and its receiver handles download
 * results, list updates, search text and the player request. isSearching decides both which
 * adapter the list shows and which list selectedPosition indexes.
 */
package com.telneno.thaitvplusonline.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telneno.thaitvplusonline.R;
import com.telneno.thaitvplusonline.activity.MainActivity;
import com.telneno.thaitvplusonline.adapter.TVAdapter;
import com.telneno.thaitvplusonline.manager.Constant;
import com.telneno.thaitvplusonline.util.NetworkUtil;
import com.telneno.thaitvplusonline.videoplayerapp.ThaiTvPlusPlayerActivityDefault;
import com.telneno.thaitvplusonline.view.CustomSwipeRefreshLayout;
import com.telneno.thaitvplusonline.view.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelListFragment extends BaseFragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    public View rootView;
    public CustomSwipeRefreshLayout swipeRefreshLayout;
    public ProgressHUD progressHud;
    public TVAdapter adapter;
    public ListView listView;
    public FrameLayout noContentLayout;
    public TVAdapter searchAdapter;
    /**
     * Number of items held in tvContentData, used as the query offset for the next page; while it
     * is 0, updateAdapter builds a new adapter instead of refreshing the old one.
     */
    public int loadedCount = 0;
    /**
     * Total stored channels as read in loadInitialData; once loadedCount reaches it, onScrollEnded
     * stops loading.
     */
    public int totalCount = 0;


    /**
     * Only the page returned by the latest query; the shown items are accumulated in
     * tvContentData.
     */
    public ArrayList tvContentList;
    /**
     * All pages loaded so far; the main adapter receives this same list object through setItems.
     */
    public ArrayList tvContentData = new ArrayList<>();
    /**
     * Set when a page load is scheduled and cleared by updateAdapter's delayed task, so repeated
     * onScroll calls at the list end schedule one load.
     */
    public boolean loadingMore = false;
    /**
     * False from the start of loadTvContent until refreshDelay ms after updateAdapter, so
     * end-of-list scrolls in that window are ignored.
     */
    public boolean contentLoaded = false;
    public boolean downloadDone = false;
    public ArrayList searchResults; //use in case of search
    /**
     * Delay in milliseconds before paging and the refresh control are re-enabled after a page is
     * shown.
     */
    public int refreshDelay = 1000;
    /**
     * True while a non-empty search text is applied; it picks searchAdapter and searchResults over
     * adapter and tvContentData.
     */
    public boolean isSearching = false;
    public int selectedPosition; //use when click item
    public String searchText;
    /**
     * Registered in onActivityCreated and unregistered in onDestroyView, so each created view has
     * one registration.
     */
    public BroadcastReceiver receiver;


    public static ChannelListFragment newInstance() {
        return new ChannelListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_main, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.ptr_layout);
        listView = (ListView) rootView.findViewById(R.id.listview);
        noContentLayout = (FrameLayout) rootView.findViewById(R.id.layout_search_no_content);
        // Dismissed 500 ms after each hideProgress call.
        progressHud = ProgressHUD.setup(getActivity(), "", false, false, false, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout.setView(listView, Constant.SwipeRefreshLayoutType.SWIPE_LISTVIEW);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.load1, R.color.load2, R.color.load3, R.color.load4);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new ItemClickListener());
        // A rebuilt view gets the adapter that this fragment kept.
        listView.setAdapter(isSearching ? searchAdapter : adapter);
        loadInitialData();
        // Registered after the first load, so only later broadcasts reach this view.
        registerBroadcastReceiver();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onActivityCreated; a rebuilt view registers a new
        // receiver.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void registerBroadcastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction(MainActivity.DOWNLOAD_TYPE);
        filter.addAction(MainFragment.UPDATE_LIST_ACTION);
        filter.addAction(MainActivity.SEARCH_TYPE);
        filter.addAction(MainActivity.PLAYER_TYPE_MAIN);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Actions are compared ignoring case; the KEY_TYPE extra then selects the
                // sub-case.
                if (action.equalsIgnoreCase(MainActivity.DOWNLOAD_TYPE)) {
                    if (intent.getStringExtra(MainActivity.KEY_TYPE).equalsIgnoreCase(MainActivity.DOWNLOAD_CONTENT_DONE)) {
                        // A finished download restarts paging from scratch: count 0, an empty list
                        // and a null adapter, so updateAdapter builds a fresh adapter for the
                        // first page.
                        downloadDone = false;
                        setLoadedCount(0);
                        tvContentData = new ArrayList<>();
                        adapter = null;
                        loadInitialData();
                    } else if(intent.getStringExtra(MainActivity.KEY_TYPE).equalsIgnoreCase(MainActivity.NO_CONTENT_TV_UPDATE)){
                        // With nothing new to show, the refresh spinner started by onRefresh is
                        // stopped after one second.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setEnabled(true);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    }
                } else if (action.equalsIgnoreCase(MainFragment.UPDATE_LIST_ACTION)) {
                    // adapter is null from a DOWNLOAD_CONTENT_DONE reset until the reload builds a
                    // new one, and stays null while no channel is stored.
                    if (adapter != null) {
                        adapter.updateItems();
                    }
                } else if (action.equalsIgnoreCase(MainActivity.SEARCH_TYPE)) {
                    // The search text travels in the KEY_TYPE extra; an empty string closes search
                    // in setupSearch.
                    String searchText = intent.getStringExtra(MainActivity.KEY_TYPE);
                    setupSearch(searchText);
                } else if (action.equalsIgnoreCase(MainActivity.PLAYER_TYPE_MAIN)) {
                    // open the player with the selected item
                    Bundle bundle = new Bundle();
                    // selectedPosition was stored at click time, so it indexes whichever list was
                    // on screen, chosen here by isSearching.
                    if(!isSearching) {
                        bundle.putSerializable(Constant.CONTENT_PARAM.TV_CONTENT_ELEMENT, (Serializable) tvContentData.get(selectedPosition));
                    } else {
                        bundle.putSerializable(Constant.CONTENT_PARAM.TV_CONTENT_ELEMENT, (Serializable) searchResults.get(selectedPosition));
                    }
                    activityManager.intentWithBundle(getActivity(), ThaiTvPlusPlayerActivityDefault.class, 0, false, bundle);
                }
            }
        };

        // RECEIVER_NOT_EXPORTED, available from API 33, keeps broadcasts from other apps out;
        // older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onRefresh() {
        // A disabled layout marks a refresh as running. The download handler, updateAdapter's task
        // or this 7000 ms fallback re-enables it, and the isEnabled check keeps a later one from
        // resetting it twice.
        swipeRefreshLayout.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!swipeRefreshLayout.isEnabled()) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 7000);
        // The activity is asked to refetch channels and ratings; the outcome comes back as a
        // DOWNLOAD_TYPE broadcast.
        getActivity().sendBroadcast(new Intent(MainActivity.DOWNLOAD_TYPE).putExtra(MainActivity.KEY_TYPE, MainActivity.PULL_UPDATE_TV_LIST));
        getActivity().sendBroadcast(new Intent(MainActivity.DOWNLOAD_TYPE).putExtra(MainActivity.KEY_TYPE, MainActivity.PULL_UPDATE_RATING));
        getActivity().sendBroadcast(new Intent(MainActivity.ACTION_TYPE).putExtra(MainActivity.KEY_TYPE, MainActivity.SCROLL_WHEN_FILTER_SEARCH));

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isSearching) {
            // The end is reached when the last visible row is the last item; for example, first 10
            // plus 5 visible equals a total of 15.
            if (contentLoaded && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                onScrollEnded();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll state change sends SCROLL_IN_SEARCH_LIST, and it also sends
        // SCROLL_WHEN_FILTER_SEARCH while the stored search text is empty.
        if (sPref.getIsSearchEmptyText()) {
            getActivity().sendBroadcast(new Intent(MainActivity.ACTION_TYPE).putExtra(MainActivity.KEY_TYPE, MainActivity.SCROLL_WHEN_FILTER_SEARCH));
        }
        getActivity().sendBroadcast(new Intent(MainActivity.ACTION_TYPE).putExtra(MainActivity.KEY_TYPE, MainActivity.SCROLL_IN_SEARCH_LIST));
    }

    public void onScrollEnded() {
        // For example, with 20 of 50 loaded a page is scheduled; at 50 of 50 nothing happens.
        if (!loadingMore && (getLoadedCount() < totalCount)) {
            loadingMore = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    loadTvContent();
                }
            }, 200);
        }
    }

    private void loadInitialData() {
        // With a total of 0 nothing is loaded and adapter stays null, because onNoContent does
        // nothing.
        totalCount = mDB.getTvContentTotal();
        if (totalCount > 0) {
            loadTvContent();
        } else {
            onNoContent();
        }
    }

    private void onNoContent() {

    }

    private void loadTvContent() {
        contentLoaded = false;
        // The offset is the count already loaded, so each call fetches the page that follows the
        // previous one.
        tvContentList = mDB.getTVContent(Constant.QUERY_TYPE.QUERY_PRIORITY_TYPE, getLoadedCount(), 0);
        tvContentData.addAll(tvContentList);
        // updateAdapter must run before the count is raised: on the first page it still sees 0 and
        // creates the adapter, after which the count becomes the list size, for example 20, so the
        // next page only refreshes.
        updateAdapter();
        setLoadedCount(tvContentData.size());
    }

    private void updateAdapter() {
        if (getLoadedCount() == 0) {
            adapter = new TVAdapter(getActivity(), "");
            // The adapter keeps a reference to tvContentData, so later pages appended to it appear
            // after setItems and updateItems.
            adapter.setItems(tvContentData);
            // Search results stay on screen; setupSearch puts this adapter back when they close.
            if (!isSearching) {
                listView.setAdapter(adapter);
            }
        } else {
            adapter.setItems(tvContentData);
            adapter.updateItems();
        }
        hideProgress();
        // Paging is re-enabled only after refreshDelay, which gives the list time to lay out the
        // new rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left in the meantime.
                if (getActivity() == null) {
                    return;
                }
                contentLoaded = true;
                loadingMore = false;
                if (!swipeRefreshLayout.isEnabled()) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
                getActivity().sendBroadcast(new Intent(MainActivity.ACTION_TYPE).putExtra(MainActivity.KEY_TYPE, MainActivity.SCROLL_WHEN_FILTER_SEARCH));
            }
        }, refreshDelay);
    }

    private void hideProgress() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHud.dismiss();
            }
        }, 500);

    }

    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Divides by the density scale; for example, at 320 dpi the scale is 320 / 160 = 2, so 100
        // px gives 50.
        int dp = Math.round(px / (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    private void setLoadedCount(int count) {
        loadedCount = count;
    }

    private int getLoadedCount() {
        return loadedCount;
    }


    public class ItemClickListener implements AdapterView.OnItemClickListener {
        public ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> listView, final View view, final int position, long itemId) {
            // remember the clicked position
            selectedPosition = position;
            // The interstitial request carries PLAYER_TYPE_MAIN, and the player is opened only
            // when that action later reaches the receiver.
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                getActivity().sendBroadcast(new Intent(MainActivity.ACTION_TYPE).putExtra(MainActivity.PLAYER_TYPE, MainActivity.PLAYER_TYPE_MAIN).putExtra(MainActivity.KEY_TYPE, MainActivity.REQUEST_INTERSTITIAL));
            } else {
                showSorryDialog(getResources().getString(R.string.sorry_network_connection_not_found));
            }

        }
    }

    public void setupSearch(String searchText) {
        // Any non-empty text starts or updates a search; empty text restores the channel list.
        if (searchText.length() > 0) {
            isSearching = true;
            //For reset listview item
            if (searchAdapter == null) {
                searchAdapter = new TVAdapter(getActivity(), "");
                listView.setAdapter(searchAdapter);
            }
            searchResults = new ArrayList<>();
            searchResults = mDB.getTVContentByText(searchText);
            searchAdapter.setItems(searchResults);
            searchAdapter.updateItems();
            this.searchText = searchText;
            // An empty result shows the no-content layout over the list.
            if (searchResults.size() > 0) {
                noContentLayout.setVisibility(View.GONE);
            } else {
                noContentLayout.setVisibility(View.VISIBLE);
            }

        } else {
            isSearching = false;
            if (searchAdapter != null)
                searchAdapter = null;
            // Puts back the main adapter, which has kept its loaded pages while search results
            // were shown.
            listView.setAdapter(adapter);
            noContentLayout.setVisibility(View.GONE);
        }

    }

}
