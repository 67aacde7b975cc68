/*
 * Runs one HTTP API call off the main thread through JsonManager and hands the parsed JSON back to
 * the caller on the main thread. The constructor picks one of two callback sets: the plain one
 * tells an object reply from an array reply, while the search one always expects an object and
 * passes the keyword back. Before the call it reports start and can show a blocking progress
 * dialog. After the call, a Handler post delayed by 250 ms dismisses the dialog and reports either
 * the result or an error, tagged with the request id.
 */
package com.telneno.thaitvplusonline.task;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.telneno.thaitvplusonline.manager.JsonManager;
import com.telneno.thaitvplusonline.manager.SharedPrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class APIRequestTask extends AsyncTask<String, Void, String> {

	public static String TAG = APIRequestTask.class.getSimpleName();

	/**
	 * Each constructor sets only one of callbacks and searchCallbacks, and searchMode records
	 * which one, so each callback call chooses its set by searchMode.
	 */
	public APIRequestCallbacks callbacks;
	public APIRequestSearchCallbacks searchCallbacks;
	public String apiUrl;
	public ContentValues params;
	public Context context;
	public ProgressDialog progressDialog;
	public boolean showProgress;
	public SharedPrefManager prefManager;
	/**
	 * Passed back in every callback so that a listener shared by several requests can tell which
	 * one has finished.
	 */
	public int requestId;
	public boolean searchMode = false;
	public String keyword;

	public interface APIRequestCallbacks {
		public void onAPIRequestStart(int id);

		public void onAPIRequestResultObject(int id,
				JSONObject jsonObjectResult);

		public void onAPIRequestResultArray(int id,
				JSONArray jsonArrayObjectResult);

		public void onAPIRequestError(int id);

	}

	public interface APIRequestSearchCallbacks {
		public void onAPIRequestStart(int id);

		public void onAPIRequestResultObject(int id,
				JSONObject jsonObjectResult, String keyword);

		public void onAPIRequestError(int id);

	}

	public APIRequestTask(int id, Context context, APIRequestCallbacks callback, String apiUrl,
			ContentValues params, boolean showProgress) {
		this.callbacks = callback;
		this.apiUrl = apiUrl;
		this.params = params;
		this.context = context;
		this.showProgress = showProgress;
		this.requestId = id;
		prefManager = SharedPrefManager.getInstance(context);
	}
	public APIRequestTask(int id, Context context, APIRequestSearchCallbacks callback, String apiUrl,
			ContentValues params, boolean showProgress,String keyword) {
		this.searchCallbacks = callback;
		this.apiUrl = apiUrl;
		this.params = params;
		this.context = context;
		this.showProgress = showProgress;
		this.requestId = id;
		prefManager = SharedPrefManager.getInstance(context);
		this.searchMode = true;
		this.keyword = keyword;
	}

	public final void dismissDialog() {
		if (showProgress)
			if (progressDialog != null)
				if (progressDialog.isShowing())
					progressDialog.dismiss();

	}

	/**
	 * The dialog is made non-cancelable, so a back press cannot close it, and context must be able
	 * to host a dialog; nothing is shown unless showProgress is true.
	 */
	public final void showDialog() {
		if (showProgress) {
			progressDialog = ProgressDialog.show(context, "", "Please wait..");
			progressDialog.setCancelable(false);
		}

	}

	/**
	 * Runs on the main thread in place of onPostExecute when doInBackground cancels itself, so a
	 * failed request reports its error once, after the same 250 ms delay.
	 */
	@Override
	public void onCancelled() {
		super.onCancelled();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!searchMode) {
					callbacks.onAPIRequestError(requestId);
				} else {
					searchCallbacks.onAPIRequestError(requestId);
				}
				dismissDialog();
			}
		}, 250);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		if (!searchMode) {
			this.callbacks.onAPIRequestStart(requestId);
		}else{
			this.searchCallbacks.onAPIRequestStart(requestId);
		}
		showDialog();
	}

	@Override
	public String doInBackground(String... params) {
		try {
			return JsonManager.getInstance(context).getJSONObjectAPI(apiUrl,
					this.params);
		} catch (Exception e) {
			cancel(true);
		}
		return null;
	}

	
	@Override
	public void onPostExecute(final String result) {
		super.onPostExecute(result);
		new Handler().postDelayed(new Runnable() {
			public void run() {

				dismissDialog();
				if (result != null) {
					try {
						
						if (!searchMode) {
							// The first token decides the shape: an object goes to the object
							// callback and an array to the array callback, and each is parsed
							// again from the raw string.
							Object json = new JSONTokener(result).nextValue();
							// it's an object
							if (json instanceof JSONObject) {
								callbacks.onAPIRequestResultObject(requestId,
										new JSONObject(result));
							}
							// it's an array
							else if (json instanceof JSONArray) {
								callbacks.onAPIRequestResultArray(requestId,
										new JSONArray(result));
							}

							else {
								// Reached for a top-level value that is neither an object nor an
								// array, such as a bare number or a quoted string.
								if (!searchMode) {
									callbacks.onAPIRequestError(requestId);
								} else {
									searchCallbacks.onAPIRequestError(requestId);
								}
							}
						}else{
							// A search reply must be an object; an array or any other value throws
							// JSONException and ends in the error callback below.
							searchCallbacks.onAPIRequestResultObject(requestId, new JSONObject(result), keyword);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						if (!searchMode) {
							callbacks.onAPIRequestError(requestId);
						} else {
							searchCallbacks.onAPIRequestError(requestId);
						}
					}
				} else {
					// A null reply that came without an exception still counts as an error.
					if (!searchMode) {
						callbacks.onAPIRequestError(requestId);
					} else {
						searchCallbacks.onAPIRequestError(requestId);
					}
				}
			}
		}, 250);
	}
}
