/*
 * Applies a JSON array of live viewer counts to stored channels in the background, with one
 * DatabaseManager update per entry. The caller hears start first, then either a finish signal that
 * carries no data or an error if an entry is malformed or an update throws.
 */
package com.telneno.thaitvplusonline.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.telneno.thaitvplusonline.dao.TVViewsDataElement;
import com.telneno.thaitvplusonline.manager.DatabaseManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVViewsGeneratorTask extends AsyncTask<String, Void, ArrayList<TVViewsDataElement>> {
	public static String TAG = TVViewsGeneratorTask.class.getSimpleName();

	public interface CustomViewGeneratorCallbacks {

		public void onCustomViewGeneratorStart();

		public void onCustomViewsGeneratorFinish();

		public void onCustomViewGeneratorError();
	}

	public CustomViewGeneratorCallbacks callbacks;
	public JSONObject jsonObject;
	public JSONArray jsonArray;
	public DatabaseManager databaseManager;
	public boolean forceUpdate = false;

	public TVViewsGeneratorTask(CustomViewGeneratorCallbacks callbacks, JSONObject jsonObject) {
		this.callbacks = callbacks;
		this.jsonObject = jsonObject;
	}
	
	public TVViewsGeneratorTask(Activity activity,CustomViewGeneratorCallbacks callbacks, JSONArray jsonArray,boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
		this.callbacks = callbacks;
		this.jsonArray = jsonArray;
		databaseManager = DatabaseManager.getInstance(activity);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		callbacks.onCustomViewGeneratorError();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		callbacks.onCustomViewGeneratorStart();
	}
	
	/**
	 * content_id and online are read strictly, so a missing key throws and cancels the task.
	 * Entries handled before it stay updated, because each one is written as soon as it is read.
	 */
	public final void updateViews(JSONObject result) throws JSONException {
		int content_id = result.getInt("content_id");
		int online = result.getInt("online");
		databaseManager.updateTvViews(content_id, online);
	}

	@Override
	public ArrayList<TVViewsDataElement> doInBackground(String... params) {
		try {
			
			// An empty array returns null without any updates, and onPostExecute still reports
			// finish.
			if (jsonArray.length() > 0) {
				ArrayList<TVViewsDataElement> outputs = new ArrayList<TVViewsDataElement>();
				for (int i = 0; i < jsonArray.length(); i++) {
					updateViews(jsonArray.getJSONObject(i));
				}
				return outputs;
			}
		} catch (Exception e) {
			cancel(true);
		}
		return null;
	}

	@Override
	public void onPostExecute(ArrayList<TVViewsDataElement> result) {
		super.onPostExecute(result);
		callbacks.onCustomViewsGeneratorFinish();
	}
}
