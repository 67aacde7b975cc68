/*
 * Lists favorite channels from the local database in a ListView with the most recently fetched
 * rows first. onCreateView finds the views, then onActivityCreated wires listeners, calls
 * refreshContent and registers a broadcast receiver. refreshContent reads the favorite count and
 * either shows the empty layout or calls loadFavorites. loadFavorites queries from offset, appends
 * to allItems, rebuilds favorites reversed, hands the list to the adapter and advances offset, and
 * reaching the list end repeats this while offset is below totalCount. Tapping a row stores its
 * position and requests an interstitial, and the receiver opens the player for that row or reloads
 * on update broadcasts.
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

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
import java.util.Collections;

/**
 * Shows the user's favorite channels.
 */
public class ChannelFavoriteFragment extends BaseFragment
		implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	public CustomSwipeRefreshLayout swipeRefreshLayout;
	public ListView listView;
	public TVAdapter adapter;
	public String TAG = "ChannelFavoriteFragment";
	public View rootView;
	public static ChannelFavoriteFragment newInstance() {
		return new ChannelFavoriteFragment();
	}
	public FrameLayout noContentLayout;
	public ProgressHUD progressHud;
	public BroadcastReceiver actionReceiver;

	/**
	 * Reversed copy of allItems; it is what the adapter shows and what selectedPosition indexes.
	 */
	public ArrayList favorites = new ArrayList();
	/**
	 * Accumulates every fetched row in query order until a receiver reset replaces it.
	 */
	public ArrayList allItems = new ArrayList();
	public ArrayList fetchedList;

	/**
	 * Starts each database query and is compared with totalCount; set to favorites.size() after
	 * each load.
	 */
	public int offset = 0;
	public int totalCount = 0;

	/**
	 * Set by onScrollEnded and cleared only by updateAdapter's delayed task, so overlapping scroll
	 * loads are blocked.
	 */
	public boolean loadingMore = false;
	/**
	 * False while a load is in flight; onScroll ignores events until updateAdapter's task sets it
	 * after loadDelay.
	 */
	public boolean ready = false;
	public int loadDelay = 1000;
	public boolean noMoreData = false;
	public boolean refreshInProgress = false;
	
	public int retryCount;
	public int selectedPosition;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		swipeRefreshLayout.setView(listView, Constant.SwipeRefreshLayoutType.SWIPE_LISTVIEW);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.load1, R.color.load2, R.color.load3, R.color.load4);
		// Pull-to-refresh starts disabled; onRefresh and the receiver also leave it disabled.
		swipeRefreshLayout.setEnabled(false);

		// Register the list listeners.
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new FavoriteItemClickListener());
		// A rebuilt view gets the adapter that this fragment kept.
		listView.setAdapter(adapter);

		refreshContent();
		// Register listener
		registerActionReceiver();
	}

	public class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView adapterView, View view, int position, long id) {
			/** position here is index value in arraylist **/
			selectedPosition = position;
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				showSorryDialog(getResources().getString(R.string.sorry_network_connection_not_found));
			}else {
				// The player is not opened here; that happens when a broadcast with the
				// PLAYER_TYPE_FAV action reaches the receiver, which reads selectedPosition.
				getActivity().sendBroadcast(new Intent(MainActivity.ACTION_TYPE).putExtra(MainActivity.PLAYER_TYPE, MainActivity.PLAYER_TYPE_FAV).putExtra(MainActivity.KEY_TYPE, MainActivity.REQUEST_INTERSTITIAL));
			}
		}
	}

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate( R.layout.listview_main, container, false);
		swipeRefreshLayout = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.ptr_layout);
		listView = (ListView) rootView.findViewById(R.id.listview);
		noContentLayout = (FrameLayout) rootView.findViewById(R.id.layout_favorite_no_content);
		// This HUD is dismissed 500 ms after each load's delayed completion task.
		progressHud = ProgressHUD.setup(getActivity(), "", false, false, false, null);
		return rootView;
	}


	@Override
	public void onDestroyView() {
		// Pairs with registerActionReceiver so each built view holds exactly one registration.
		super.onDestroyView();
		// Registered again in onActivityCreated each time the view is built.
		getActivity().unregisterReceiver(actionReceiver);
	}

	public final void onBeforeLoad() {
	}

	@Override
	public void onRefresh() {
		swipeRefreshLayout.setEnabled(false);
		// Reset any previous state.
		refreshInProgress = false;
		// Safety stop: 7000 ms later the refresh indicator is turned off if the layout is still
		// disabled.
		new Handler().postDelayed(new Runnable() {   
		    public void run() {
		    	if (!swipeRefreshLayout.isEnabled()) {
					swipeRefreshLayout.setEnabled(false);
					swipeRefreshLayout.setRefreshing(false);
		    	}
		    }
		}, 7000);
		
		setOffset(0);
		favorites = new ArrayList();
		refreshContent();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!noMoreData) {
			if (!ready) return;
			// The list end is reached when the last visible row is the last item. For example, 10
			// + 5 == 15 triggers, and so does a short list with 0 + 3 == 3.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				onBeforeLoad();
				onScrollEnded();
			}
		}

	}

	public void onScrollEnded() {
		// Example: offset 3 with totalCount 5 loads more, while offset 5 stops. The post runs the
		// load after the scroll callback returns.
		if (!loadingMore && getOffset() < totalCount) {
			loadingMore = true;
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					loadFavorites();
				}
			});
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	public final void onBeforeUpdate() {

	}
	public final void updateAdapter() {
		// The adapter is created only on a first load with none kept; later loads reuse it.
		if (getOffset() == 0 && adapter == null) {
			adapter = new TVAdapter(getActivity(), Constant.FragmentTag.TAG_FAV);
			listView.setAdapter(adapter);
		}

		adapter.setItems(favorites);
		adapter.updateItems();

		// Scroll loading stays blocked for loadDelay (1000 ms); the HUD then closes about 500 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgressDelayed();
				ready = true;
				loadingMore = false;
			}
		}, loadDelay);
	}
	public final int getOffset() {
		return offset;
	}
	public final void dismissProgressDelayed() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				progressHud.dismiss();
			}
		}, 500);
	}
	public final void setOffset(int off) {
		this.offset = off;
	}
	public final void refreshContent() {
		// A count of 0 or less shows the empty layout and skips the query.
		totalCount = this.mDB.getTvContentFavoriteTotal();
		if (totalCount > 0) {
			loadFavorites();
		} else {
			showEmptyState();
		}
	}

	public final void showEmptyState() {
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		}
		if (noContentLayout.getVisibility() != View.VISIBLE) {
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}
	public final void loadFavorites() {
		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
		}
		if (noContentLayout.getVisibility() != View.GONE) {
			noContentLayout.setVisibility(View.GONE);
		}
		// Cleared before the query so scroll events cannot start another load mid-update.
		ready = false;
		try {
			fetchedList = this.mDB.getTVContent(Constant.QUERY_TYPE.QUERY_FAVORITE_TYPE, getOffset(), 1);
			allItems.addAll(fetchedList);
			onBeforeUpdate();
			// Rebuilt in full each time, so allItems [A, B, C] becomes favorites [C, B, A].
			favorites = new ArrayList();
			favorites.addAll(allItems);
			Collections.reverse(favorites);
			updateAdapter();
			// Set after updateAdapter so its offset-zero check sees the offset this load started
			// from.
			setOffset(favorites.size());
		}catch (Exception ex) {
			Toast.makeText(getActivity(), "ไม่สามารถโหลดข้อมูลได้ในขณะนี้ กรุณาตรวจสอบสัญญาณอินเทอร์เน็ตของท่าน แล้วลองใหม่อีกครั้ง", Toast.LENGTH_LONG).show();
		}

	}



	private void registerActionReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addAction(MainActivity.DOWNLOAD_TYPE);
		filter.addAction(MainFragment.UPDATE_LIST_ACTION);
		filter.addAction(MainActivity.PLAYER_TYPE_FAV);

		actionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if (action.equalsIgnoreCase(MainActivity.DOWNLOAD_TYPE)) {
					if (MainActivity.UPDATE_USER_ONLINE_DONE.equalsIgnoreCase(intent.getStringExtra(MainActivity.KEY_TYPE))) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (swipeRefreshLayout != null) {
									swipeRefreshLayout.setEnabled(false);
									swipeRefreshLayout.setRefreshing(false);
								}								
							}
						}, 1000);
						// A finished online-user update resets paging and both lists, then
						// reloads; the spinner is stopped 1 s later.
						setOffset(0);
						favorites = new ArrayList();
						allItems = new ArrayList();
						refreshContent();
					}
				} else if (action.equalsIgnoreCase(MainFragment.UPDATE_LIST_ACTION)) {
					setOffset(0);
					favorites = new ArrayList();
					allItems = new ArrayList();
					refreshContent();
				}else if (action.equalsIgnoreCase(MainActivity.PLAYER_TYPE_FAV)) {
					// Reloads can shrink favorites after the tap, so a stale position is ignored.
					if (selectedPosition < 0 || selectedPosition >= favorites.size()) {
						return;
					}
					// Prepare video player.
					Bundle bundle = new Bundle();
					bundle.putSerializable(Constant.CONTENT_PARAM.TV_CONTENT_ELEMENT, (Serializable) favorites.get(selectedPosition));
					activityManager.intentWithBundle(getActivity(), ThaiTvPlusPlayerActivityDefault.class, 0, false, bundle);
				}
			}
		};

		// From Android 13 a runtime receiver needs an export flag; RECEIVER_NOT_EXPORTED limits it
		// to broadcasts from this app and the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(actionReceiver, filter);
		}

	}



}
