/*
 * Shows TV channel content from the local database as a paged list inside a pull-to-refresh
 * layout, using the QUERY_VIEWS_TYPE query. onActivityCreated wires the list and refresh layout,
 * loads the first page through refreshContent, then registers a receiver. A pull sends broadcasts
 * to the activity, and the DOWNLOAD_TYPE reply carrying UPDATE_USER_ONLINE_DONE clears the rows
 * and reloads from zero. Reaching the list's end appends another page, but only once
 * initialLoadDone is set and fewer than totalCount rows are held. A tap stores selectedPosition
 * and asks the activity for an interstitial, and the later PLAYER_TYPE_TOP broadcast opens the
 * player with the row at that position.
 */
package com.telneno.thaitvplusonline.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class ChannelTopHitzFragment extends BaseFragment
		implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

	public String logTag = "ChannelTopHitzFragment";

	/**
	 * Takes no arguments; MainFragment's pager adapter creates one per cached tab.
	 */
	public static ChannelTopHitzFragment newInstance() {
		ChannelTopHitzFragment fragment = new ChannelTopHitzFragment();
		return fragment;
	}

	/** layout */
	public CustomSwipeRefreshLayout swipeRefreshLayout;
	public ProgressHUD progressHud;
	public ListView listView;

	/** adapter */
	public TVAdapter tvAdapter;

	/**
	 * populateList appends each page here and updateAdapter hands this same list to tvAdapter, so
	 * a replacement list only reaches the adapter on the next setItems call.
	 */
	public ArrayList contentItems = new ArrayList();

	/**
	 * Row count held so far, reset to 0 before a full reload and passed to getTVContent when the
	 * next page is fetched.
	 */
	public int loadedCount = 0;
	/**
	 * Row total reported by the database; onScrollEnded stops paging once loadedCount reaches it.
	 */
	public int totalCount = 0;

	/**
	 * Set when a page load is scheduled and cleared by updateAdapter's delayed runnable, so
	 * repeated end-of-list scroll events schedule only one load.
	 */
	public boolean loadingMore = false;

	public ArrayList queriedContent;
	public BroadcastReceiver broadcastReceiver;
	public boolean initialLoadDone = false;
	/**
	 * Written on every tap and read when PLAYER_TYPE_TOP arrives, as an index into contentItems or
	 * secondaryContent.
	 */
	public int selectedPosition;
	public int loadDelayMs = 1000;

	public ArrayList secondaryContent;

	/**
	 * When true, onScroll stops paging and the player broadcast reads from secondaryContent
	 * instead of contentItems.
	 */
	public boolean useSecondaryList = false;
	public boolean updatePending = false;

	public int pageOffset = 0;

	/**
	 * The Handler is bound to the calling thread's looper, so the HUD is dismissed 500 ms later on
	 * that thread.
	 */
	private void dismissProgressDelayed() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				progressHud.dismiss();
			}
		}, 500);
	}

	private void setLoadedCount(int count) {
		loadedCount = count;
	}

	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addAction(MainActivity.DOWNLOAD_TYPE);
		filter.addAction(MainFragment.UPDATE_LIST_ACTION);
		filter.addAction(MainActivity.PLAYER_TYPE_TOP);

		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (action.equalsIgnoreCase(MainActivity.DOWNLOAD_TYPE)) {
					String type = intent.getStringExtra(MainActivity.KEY_TYPE);

					// Pull-to-refresh finished: the swipe layout is re-enabled a second later and
					// the list is rebuilt from scratch.
					if (type.equalsIgnoreCase(MainActivity.UPDATE_USER_ONLINE_DONE)) {
						updatePending = false;
						Handler h = new Handler();
						h.postDelayed(new Runnable() {
							public void run() {
								if (swipeRefreshLayout != null) {
									swipeRefreshLayout.setEnabled(true);
									swipeRefreshLayout.setRefreshing(false);
								}
							}
						}, 1000);

						// The count and list are reset first; otherwise populateList would fetch
						// past the old rows and append to them.
						setLoadedCount(0);
						contentItems = new ArrayList();
						refreshContent();
					}
				} else if (action.equalsIgnoreCase(MainFragment.UPDATE_LIST_ACTION)) {
					if (tvAdapter != null) {
						tvAdapter.updateItems();
					}
				}  else if (action.equalsIgnoreCase(MainActivity.PLAYER_TYPE_TOP)) {
					Bundle bundle = new Bundle();

					// Picks the source list that selectedPosition was taken from.
					if (!useSecondaryList) {
						bundle.putSerializable(Constant.CONTENT_PARAM.TV_CONTENT_ELEMENT, (Serializable) contentItems.get(selectedPosition));
					} else {
						bundle.putSerializable(Constant.CONTENT_PARAM.TV_CONTENT_ELEMENT, (Serializable) secondaryContent.get(selectedPosition));
					}

					activityManager.intentWithBundle(getActivity(),
							ThaiTvPlusPlayerActivityDefault.class, 0, false, bundle);
				}
			}
		};

		// API 33 added the export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
		// away from this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(broadcastReceiver, filter);
		}
	}

	private void refreshContent() {
		// When the total is zero or less, no query runs and the current rows stay as they are.
		totalCount = mDB.getTvContentTotal();

		if (totalCount > 0) {
			populateList();
		} else {
			onNoContent();
		}
	}

	private void onNoContent() {

	}

	private void populateList() {
		// Blocks paging in onScroll until updateAdapter's delayed runnable sets it back.
		initialLoadDone = false;


		queriedContent = mDB.getTVContent(Constant.QUERY_TYPE.QUERY_VIEWS_TYPE, getLoadedCount(), 0);

		contentItems.addAll(queriedContent);

		updateAdapter();
		// Set after updateAdapter on purpose: that method builds the adapter only while the count
		// is still 0. For example, with 20 rows held and 20 more returned, the count becomes 40.
		setLoadedCount(contentItems.size());
	}

	private void updateAdapter() {
		// The adapter is built only on the first load; later loads refresh its rows in place.
		if (getLoadedCount() == 0 && tvAdapter == null) {
			tvAdapter = new TVAdapter(getActivity(), Constant.FragmentTag.TAG_TOP_CHART);

			listView.setAdapter(tvAdapter);
		}

		tvAdapter.setItems(contentItems);
		tvAdapter.updateItems();

		dismissProgressDelayed();

		// initialLoadDone stays false for loadDelayMs (1000 ms) after each load, so onScroll cannot
		// start another page while the list is still settling.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				initialLoadDone = true;
				loadingMore = false;
			}
		}, loadDelayMs);
	}

	private int getLoadedCount() {
		return loadedCount;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so the swipe layout and list view already exist.
		swipeRefreshLayout.setView(listView, Constant.SwipeRefreshLayoutType.SWIPE_LISTVIEW);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.load1, R.color.load2,
				R.color.load3, R.color.load4);

		listView.setOnScrollListener( this );
		listView.setOnItemClickListener(new ItemClickListener());
		// A rebuilt view gets the adapter that this fragment kept.
		listView.setAdapter(tvAdapter);

		refreshContent();

		// Registered after the first load, and unregistered in onDestroyView.
		registerBroadcastReceiver();
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.listview_main, container, false);

		swipeRefreshLayout = view.findViewById(R.id.ptr_layout);
		listView = view.findViewById(R.id.listview);

		progressHud = ProgressHUD.setup(getActivity(), "", false, false, false, null);

		return view;
	}

	@Override
	public void onRefresh() {
		// The layout stays disabled until the completion broadcast arrives; if none comes within 7
		// s, the fallback re-enables it.
		swipeRefreshLayout.setEnabled(false);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				if (!swipeRefreshLayout.isEnabled()) {
					swipeRefreshLayout.setEnabled(true);
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		}, 7000);

		// Asks the activity to refresh online-user and rating data; the reply drives the reload in
		// the receiver.
		getActivity().sendBroadcast(new Intent(MainActivity.DOWNLOAD_TYPE)
				.putExtra(MainActivity.KEY_TYPE, MainActivity.PULL_UPDATE_USER_ONLINE));

		getActivity().sendBroadcast(new Intent(MainActivity.DOWNLOAD_TYPE)
				.putExtra(MainActivity.KEY_TYPE, MainActivity.PULL_UPDATE_RATING));

		getActivity().sendBroadcast(new Intent(MainActivity.ACTION_TYPE)
				.putExtra(MainActivity.KEY_TYPE, MainActivity.SCROLL_WHEN_FILTER_SEARCH));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!useSecondaryList && initialLoadDone) {
			// True when the last visible row is the adapter's last row; for example 30 + 10 == 40.
			boolean loadMore = firstVisibleItem +  visibleItemCount == totalItemCount;

			if (loadMore) {
				onScrollEnded();
			}
		}
	}

	public void onScrollEnded() {
		// Both checks are needed: loadingMore stops duplicate loads, and the count check stops
		// paging once every row is loaded.
		if (!loadingMore && (getLoadedCount() < totalCount)) {
			loadingMore = true;

			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					dismissProgressDelayed();

					populateList();
				}
			}, 500);
		}
	}

	public class ItemClickListener implements  AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView adapterView, View view, int position, long id) {
			// Stored before the network check, so it is set even when the dialog is shown instead.
			selectedPosition = position;

			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				showSorryDialog(getResources().getString(R.string.sorry_network_connection_not_found));
				return;
			}

			// The activity handles the interstitial and then replies with PLAYER_TYPE_TOP, which
			// the receiver turns into a player launch.
			getActivity().sendBroadcast(new Intent(MainActivity.ACTION_TYPE)
					.putExtra(MainActivity.PLAYER_TYPE, MainActivity.PLAYER_TYPE_TOP)
					.putExtra(MainActivity.KEY_TYPE, MainActivity.REQUEST_INTERSTITIAL));
		}
	}

}
