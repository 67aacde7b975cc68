/*
 * Turns a JSON array of channel records into TVContentElement objects in the background, stores
 * them through DatabaseManager and gives the list to the caller. parseContentElement reads each
 * record and also builds its three nested lists of stream links, web links and banners. The
 * Activity constructor supplies the array and the database manager that doInBackground reads. The
 * caller sees start first, then either finish with the list or an error if parsing or storing
 * throws.
 */
package com.telneno.thaitvplusonline.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.telneno.thaitvplusonline.dao.ContentBannerDataElement;
import com.telneno.thaitvplusonline.dao.LinkContentElement;
import com.telneno.thaitvplusonline.dao.LinkContentWebElement;
import com.telneno.thaitvplusonline.dao.TVContentElement;
import com.telneno.thaitvplusonline.manager.DatabaseManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVContentGeneratorTask extends AsyncTask<String, Void, ArrayList<TVContentElement>> {
	public static String TAG = TVContentGeneratorTask.class.getSimpleName();

	public interface CustomViewGeneratorCallbacks {

		public void onCustomViewGeneratorStart();

		public void onCustomTvGeneratorFinish(ArrayList<TVContentElement> tvContentElements);

		public void onCustomViewGeneratorError();
	}

	public CustomViewGeneratorCallbacks callbacks;
	public JSONObject jsonObject;
	public JSONArray jsonArray;
	public DatabaseManager databaseManager;
	/**
	 * Passed unchanged to insertOrUpdateTVContent together with the parsed list.
	 */
	public boolean updateExisting = false;

	public TVContentGeneratorTask(CustomViewGeneratorCallbacks callbacks, JSONObject jsonObject) {
		this.callbacks = callbacks;
		this.jsonObject = jsonObject;
	}
	
	public TVContentGeneratorTask(Activity activity,CustomViewGeneratorCallbacks callbacks, JSONArray jsonArray,boolean updateExisting) {
		this.updateExisting = updateExisting;
		this.callbacks = callbacks;
		this.jsonArray = jsonArray;
		databaseManager = DatabaseManager.getInstance(activity);
	}

	/**
	 * Runs in place of onPostExecute when doInBackground calls cancel(true), so a failed batch
	 * reports only an error and no finish.
	 */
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
	 * Every key is read with a strict getter, so a missing key, or a value that cannot be coerced
	 * to the requested type, throws JSONException and fails the whole batch. All three nested
	 * arrays must be present, but each may be empty, which gives an empty list.
	 */
	public final TVContentElement parseContentElement(JSONObject result) throws JSONException {
		TVContentElement elm = new TVContentElement();
		elm.setId(result.getInt("id"));
		elm.setStatus(result.getInt("status"));
		elm.setShow_ads(result.getInt("show_ads"));
		elm.setTitle(result.getString("title"));
		elm.setUpdatedAt(result.getString("updated_at"));
		elm.setCreatedAt(result.getString("created_at"));
		elm.setPriority(result.getInt("priority"));
		elm.setViews(result.getInt("views"));
		elm.setLogo(result.getString("logo"));
		elm.setDescription(result.getString("description"));
		
		JSONArray jsonArrayLinkContent = result.getJSONArray("contentlink");
		
		ArrayList<LinkContentElement> linkContentElementArray = new ArrayList<LinkContentElement>();
		
		// Each entry of contentlink becomes one LinkContentElement, kept in the same order.
		for(int j = 0; j < jsonArrayLinkContent.length(); j++){
			LinkContentElement linkContent = new LinkContentElement();
			JSONObject linkObj = jsonArrayLinkContent.getJSONObject(j);
			linkContent.setQuality(linkObj.getString("quality"));
			linkContent.setId(linkObj.getInt("id"));
			linkContent.setCreatedAt(linkObj.getString("created_at"));
			linkContent.setUpdatedAt(linkObj.getString("updated_at"));
			linkContent.setRating(linkObj.getInt("rating"));
			linkContent.setContentId(linkObj.getInt("content_id"));
			linkContent.setLink(linkObj.getString("link"));
			linkContentElementArray.add(linkContent);
			
		}
		
		elm.setLinkContentElements(linkContentElementArray);
		
		// Entries of contentlink_web have the same fields as contentlink but go into a separate
		// list.
		JSONArray jsonArrayLinkWebContent = result.getJSONArray("contentlink_web");
		
		ArrayList<LinkContentWebElement> linkContentWebElementArray = new ArrayList<LinkContentWebElement>();
		
		for(int j = 0; j < jsonArrayLinkWebContent.length(); j++){
			LinkContentWebElement linkWebContent = new LinkContentWebElement();
			JSONObject linkObj = jsonArrayLinkWebContent.getJSONObject(j);
			linkWebContent.setQuality(linkObj.getString("quality"));
			linkWebContent.setId(linkObj.getInt("id"));
			linkWebContent.setCreatedAt(linkObj.getString("created_at"));
			linkWebContent.setUpdatedAt(linkObj.getString("updated_at"));
			linkWebContent.setRating(linkObj.getInt("rating"));
			linkWebContent.setContentId(linkObj.getInt("content_id"));
			linkWebContent.setLink(linkObj.getString("link"));
			linkContentWebElementArray.add(linkWebContent);
		}
		
		elm.setLinkContentWebElements(linkContentWebElementArray);
		
		// Banner entries have their own fields, device among them, and are read in order just like
		// the link lists.
		JSONArray jsonArrayLinkContentBanner = result.getJSONArray("content_banner");
		
		ArrayList<ContentBannerDataElement> contentBannerDataElementArray = new ArrayList<ContentBannerDataElement>();
		
		for(int j = 0; j < jsonArrayLinkContentBanner.length(); j++){
			ContentBannerDataElement contentBanner = new ContentBannerDataElement();
			JSONObject linkObj = jsonArrayLinkContentBanner.getJSONObject(j);
			contentBanner.setId(linkObj.getInt("id"));
			contentBanner.setContentId(linkObj.getInt("content_id"));
			contentBanner.setBannerTitle(linkObj.getString("banner_title"));
			contentBanner.setBannerImg(linkObj.getString("banner_img"));
			contentBanner.setBannerLink(linkObj.getString("banner_link"));
			contentBanner.setCreateAt(linkObj.getString("created_at"));
			contentBanner.setUpdateAt(linkObj.getString("updated_at"));
			contentBanner.setDevice(linkObj.getString("device"));
			contentBannerDataElementArray.add(contentBanner);
		}
		elm.setContentBannerDataElement(contentBannerDataElementArray);
		return elm;
	}
	

	@Override
	public ArrayList<TVContentElement> doInBackground(String... params) {
		try {
			
			// An empty array skips both parsing and storage and returns null, so onPostExecute
			// reports finish with a null list.
			if (jsonArray.length() > 0) {
				ArrayList<TVContentElement> outputs = new ArrayList<TVContentElement>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// All records are parsed before anything is stored. If, for example, the third
					// of five records lacks views, the exception stops the loop and the database
					// is never touched.
					outputs.add(parseContentElement(jsonArray.getJSONObject(i)));
				}
				// Writes the whole batch in one call on the background thread.
				databaseManager.insertOrUpdateTVContent(outputs,updateExisting);
				return outputs;
			}
		} catch (Exception e) {
			cancel(true);
		}
		return null;
	}

	@Override
	public void onPostExecute(ArrayList<TVContentElement> result) {
		super.onPostExecute(result);
		callbacks.onCustomTvGeneratorFinish(result);
	}

}
