/*
 * Keeps a local SQLite cache of TV stations, their stream and web links, content banners,
 * favorites and rated link URLs, and answers the app's queries against it. Callers get one shared
 * helper from getInstance. Fresh station data is written by insertOrUpdateTVContent, which
 * rewrites a station row together with its link and banner rows. The read methods turn cursor rows
 * into element objects. Most methods then call the overridden close, which only lowers openCount
 * and leaves the connection open, so one handle is reused across calls. createTables builds the
 * version 3 schema on a fresh install, and onUpgrade brings older files up to it.
 */
package com.telneno.thaitvplusonline.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telneno.thaitvplusonline.dao.ContentBannerDataElement;
import com.telneno.thaitvplusonline.dao.LinkContentElement;
import com.telneno.thaitvplusonline.dao.LinkContentWebElement;
import com.telneno.thaitvplusonline.dao.TVContentElement;
import com.telneno.thaitvplusonline.util.DeviceUtil;

import java.util.ArrayList;

public class DatabaseManager extends SQLiteOpenHelper {

	/**
	 * Context given to the constructor and held as long as this helper lives.
	 */
	public final Context context;

	/**
	 * Handle cached by getMyWritableDatabase and checked by close; being static, it is shared by
	 * every instance of this class.
	 */
	public static SQLiteDatabase sharedDatabase;
	/**
	 * Raised only when getMyWritableDatabase opens a fresh handle, and lowered by close whenever
	 * the shared handle is open. For example, one open followed by two query methods leaves it at
	 * 1 - 2 = -1.
	 */
	public int openCount = 0;
	/**
	 * Lazily created by getInstance; once set, it is returned to every later caller.
	 */
	public static DatabaseManager instance;

	// TABLE
	public static final String TABLE_TV = "TV";
	/**
	 * TV_ID is also the column name used in LINK, LINK_WEB and FAVORITE to tie those rows to a
	 * station.
	 */
	public static final String TV_ID = "TV_ID";
	public static final String TV_TITLE = "TV_TITLE";
	public static final String TV_DESCRIPTION = "TV_DESCRIPTION";
	public static final String TV_LOGO = "TV_LOGO";
	public static final String TV_VIEWS = "TV_VIEWS";
	public static final String TV_PRIORITY = "TV_PRIORITY";
	public static final String TV_STATUS = "TV_STATUS";
	public static final String TV_SHOW_ADS = "TV_SHOW_ADS";
	/**
	 * The column string differs from the constant's name, and tables already created store the
	 * column under this exact string, so reads and writes must keep using it unchanged.
	 */
	public static final String TV_CREATED_AT = "TV_CERATED_AT";
	public static final String TV_UPDATED_AT = "TV_UPDATED_AT";

	/**
	 * LINK rows hold playable links; getAllLinkByTvId ranks them by LINK_RATING.
	 */
	public static final String TABLE_LINK = "LINK";
	public static final String LINK_ID = "LINK_ID";
	public static final String LINK_LINK = "LINK_LINK";
	public static final String LINK_CONTENT_ID = "LINK_CONTENT_ID";
	public static final String LINK_QUALITY = "LINK_QUALITY";
	public static final String LINK_RATING = "LINK_RATING";
	public static final String LINK_CREATED_AT = "LINK_CREATED_AT";
	public static final String LINK_UPDATED_AT = "LINK_UPDATED_AT";

	/**
	 * LINK_WEB mirrors LINK column for column, under its own prefix.
	 */
	public static final String TABLE_LINK_WEB = "LINK_WEB";
	public static final String LINK_WEB_ID = "LINK_WEB_ID";
	public static final String LINK_WEB_LINK = "LINK_WEB_LINK";
	public static final String LINK_WEB_CONTENT_ID = "LINK_WEB_CONTENT_ID";
	public static final String LINK_WEB_QUALITY = "LINK_WEB_QUALITY";
	public static final String LINK_WEB_RATING = "LINK_WEB_RATING";
	public static final String LINK_WEB_CREATED_AT = "LINK_WEB_CREATED_AT";
	public static final String LINK_WEB_UPDATED_AT = "LINK_WEB_UPDATED_AT";

	/**
	 * FAVORITE has no key, so adding the same station twice stores two rows, and
	 * getTvContentFavoriteTotal then counts both.
	 */
	public static final String TABLE_FAVORITE = "FAVORITE";
	/**
	 * This string also appears literally as FAVADDDATE in the ORDER BY of getTVContent's favorite
	 * query, so the two must stay the same.
	 */
	public static final String FAV_ADD_DATE = "FAVADDDATE";

	public static final String TABLE_RATE_LINK = "RATE_LINK";
	public static final String RATE_LINK_URL = "RATE_LINK_URL";
	public static final String RATE_LINK_UPDATE_AT = "RATE_LINK_UPDATE_AT";

	/**
	 * The table name string differs from the constant's name. The banner getters that filter on
	 * CONTENT_BANNER_DEVICE match only the value 'android'.
	 */
	public static final String TABLE_CONTENT_BANNER = "LINK_BANNER";
	public static final String CONTENT_BANNER_ID = "CONTENT_BANNER_ID";
	public static final String CONTENT_BANNER_CONTENT_ID = "CONTENT_BANNER_CONTENT_ID";
	public static final String CONTENT_BANNER_TITLE = "CONTENT_BANNER_TITLE";
	public static final String CONTENT_BANNER_IMG = "CONTENT_BANNER_IMG";
	public static final String CONTENT_BANNER_LINK = "CONTENT_BANNER_LINK";
	public static final String CONTENT_BANNER_CREATE_AT = "CONTENT_BANNER_CREATE_AT";
	public static final String CONTENT_BANNER_UPDATE_AT = "CONTENT_BANNER_UPDATE_AT";
	public static final String CONTENT_BANNER_DEVICE = "CONTENT_BANNER_DEVICE";

	// constructor
	public DatabaseManager(Context context) {
		// Database file name and schema version 3. A stored file with a lower version makes the
		// framework call onUpgrade with that old number.
		super(context, "ThailandTV.db", null, 3);
		this.context = context;
	}

	// singleton
	public static synchronized DatabaseManager getInstance(Context context) {
		// The method is synchronized, so the null check and creation are atomic. Only the first
		// caller's context is kept, and contexts passed later are ignored.
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	/**
	 * Overrides the framework close without calling super.close(). It only lowers openCount, so
	 * the shared connection and any handle from the framework getters stay usable after every
	 * method here calls it.
	 */
	@Override
	public void close() {
	    if(sharedDatabase != null && sharedDatabase.isOpen()){
	        openCount--;
	    }
	}

	/**
	 * Opens a handle only when none is cached or the cached one is closed; otherwise it returns
	 * the same sharedDatabase object.
	 */
	public SQLiteDatabase getMyWritableDatabase() {
		if ((sharedDatabase == null || !sharedDatabase.isOpen())) {
			openCount++;
			sharedDatabase = this.getWritableDatabase();
		}
		return sharedDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called by the framework only when the database file is first created.
		createTables(db);
	}

	public final void createTables(SQLiteDatabase db) {
		// TV_ID is the INTEGER PRIMARY KEY, so a plain insert with an existing id fails. This is
		// why insertOrUpdateTVContent deletes the row first when updating.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TV + "(" + TV_ID
				+ " INTEGER PRIMARY KEY," + TV_TITLE + " TEXT,"
				+ TV_DESCRIPTION + " TEXT," + TV_LOGO + " TEXT," + TV_VIEWS
				+ " INTEGER," + TV_PRIORITY + " INTEGER," + TV_STATUS
				+ " INTEGER," + TV_SHOW_ADS + " INTEGER," + TV_CREATED_AT
				+ " TEXT," + TV_UPDATED_AT + " TEXT" + ")");

		// LINK_ID is the primary key that CONFLICT_REPLACE matches on. The trailing TV_ID column
		// records which station owns the link.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LINK + "(" + LINK_ID
				+ " INTEGER PRIMARY KEY," + LINK_LINK + " TEXT,"
				+ LINK_CONTENT_ID + " INTEGER," + LINK_QUALITY + " TEXT,"
				+ LINK_RATING + " INTEGER," + LINK_CREATED_AT + " TEXT,"
				+ LINK_UPDATED_AT + " TEXT," + TV_ID + " INTEGER" + ")");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LINK_WEB + "(" + LINK_WEB_ID
				+ " INTEGER PRIMARY KEY," + LINK_WEB_LINK + " TEXT,"
				+ LINK_WEB_CONTENT_ID + " INTEGER," + LINK_WEB_QUALITY + " TEXT,"
				+ LINK_WEB_RATING + " INTEGER," + LINK_WEB_CREATED_AT + " TEXT,"
				+ LINK_WEB_UPDATED_AT + " TEXT," + TV_ID + " INTEGER" + ")");

		// FAVORITE has no primary key or unique column; each row pairs a station id with the date
		// it was added.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + "(" + TV_ID
				+ " INTEGER," + FAV_ADD_DATE + " DATE" + ")");

		// RATE_LINK stores one update time per URL and has no key, so repeated adds of the same
		// URL give repeated rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RATE_LINK + "("
				+ RATE_LINK_URL + " TEXT," + RATE_LINK_UPDATE_AT + " TEXT"
				+ ")");

		// The banner table has no primary key, so CONFLICT_REPLACE cannot merge rows by
		// CONTENT_BANNER_ID; only deleting by id first avoids duplicates.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTENT_BANNER + "("
				+ CONTENT_BANNER_ID + " INTEGER," + CONTENT_BANNER_CONTENT_ID
				+ " INTEGER," + CONTENT_BANNER_TITLE + " TEXT,"
				+ CONTENT_BANNER_IMG + " TEXT," + CONTENT_BANNER_LINK
				+ " TEXT," + CONTENT_BANNER_CREATE_AT + " TEXT,"
				+ CONTENT_BANNER_UPDATE_AT + " TEXT," + CONTENT_BANNER_DEVICE
				+ " TEXT" + ")");
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or any exception is caught.
	 */
	public long addRateLink(String rateLink, String updateAt) {
		long result = -1;
		try {
			SQLiteDatabase db = getMyWritableDatabase();
			ContentValues cv = new ContentValues();

			cv.put(RATE_LINK_URL, rateLink);
			cv.put(RATE_LINK_UPDATE_AT, updateAt);
			result = db.insert(TABLE_RATE_LINK, null, cv);
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Inserts without checking for an existing favorite; callers that need one row per station
	 * check with checkTvFavoriteById first. Returns -1 on failure.
	 */
	public long addTvIdFavorite(int tvId, String dateFavAdded) {
		long result = -1;
		try {
			SQLiteDatabase db = getMyWritableDatabase();
			ContentValues cv = new ContentValues();

			cv.put(TV_ID, tvId);
			cv.put(FAV_ADD_DATE, dateFavAdded);

			result = db.insert(TABLE_FAVORITE, null, cv);
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Returns true when one or more FAVORITE rows carry tvId; the int is concatenated straight
	 * into the WHERE clause.
	 */
	public boolean checkTvFavoriteById(int tvId) {
		String table = TABLE_FAVORITE;
		String[] columns = new String[] { TV_ID };
		String selection = TV_ID + " = " + tvId;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		boolean check = true;

		SQLiteDatabase db = getMyWritableDatabase();
		Cursor c1 = db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, null);

		if (c1 == null || c1.getCount() <= 0) {
			check = false;
		}

		// All reading happens before these calls. The close override leaves the connection open,
		// so the order of the two closes does not affect the result.
		this.close();
		c1.close();

		return check;
	}

	/**
	 * Rows come back ordered by FAV_ADD_DATE ascending, so the oldest favorite is first. Any
	 * exception yields the ids gathered so far, or an empty list.
	 */
	public ArrayList<Integer> getAllFavoriteTvId() {
		ArrayList<Integer> favoriteTvIds = new ArrayList<Integer>();
		try {
			String table = TABLE_FAVORITE;
			String[] columns = new String[] { TV_ID };
			String selection = null;
			String[] selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = FAV_ADD_DATE;

			SQLiteDatabase db = getMyWritableDatabase();
			Cursor c1 = db.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy, null);

			if (c1 != null && c1.getCount() > 0) {

				c1.moveToFirst();
				while (!c1.isAfterLast()) {
					favoriteTvIds.add(c1.getInt(c1.getColumnIndex(TV_ID)));
					c1.moveToNext();
				}

			}

			this.close();
			c1.close();
		} catch (Exception ex) {

		}

		return favoriteTvIds;
	}
	
	/**
	 * Filters on the owning station's TV_ID column, not on LINK_CONTENT_ID, and orders by rating
	 * with the best first. There is no try block here, so query errors reach the caller.
	 */
	public ArrayList<LinkContentElement> getAllLinkByTvId(int id){
		ArrayList<LinkContentElement> links = new ArrayList<LinkContentElement>();

		String querySelect = "SELECT * FROM " + TABLE_LINK + " WHERE TV_ID" + " = " + id;
		querySelect += " ORDER BY " + LINK_RATING + " DESC";

		SQLiteDatabase db = getMyWritableDatabase();
		Cursor c1 = db.rawQuery(querySelect, null);

		if (c1 != null && c1.getCount() > 0) {

			c1.moveToFirst();

			while (!c1.isAfterLast()) {

				LinkContentElement link = new LinkContentElement();
				link.setId(c1.getInt(c1.getColumnIndex(LINK_ID)));
				link.setLink(c1.getString(c1.getColumnIndex(LINK_LINK)));
				link.setContentId(c1.getInt(c1.getColumnIndex(LINK_CONTENT_ID)));
				link.setQuality(c1.getString(c1.getColumnIndex(LINK_QUALITY)));
				link.setRating(c1.getInt(c1.getColumnIndex(LINK_RATING)));
				link.setCreatedAt(c1.getString(c1.getColumnIndex(LINK_CREATED_AT)));
				link.setUpdatedAt(c1.getString(c1.getColumnIndex(LINK_UPDATED_AT)));

				links.add(link);

				c1.moveToNext();
			}

		}

		this.close();
		c1.close();

		return links;
	}
	
	/**
	 * Same as getAllLinkByTvId but reads LINK_WEB into LinkContentWebElement objects.
	 */
	public ArrayList<LinkContentWebElement> getAllLinkWebByTvId(int id){
		ArrayList<LinkContentWebElement> links = new ArrayList<LinkContentWebElement>();

		String querySelect = "SELECT * FROM " + TABLE_LINK_WEB + " WHERE TV_ID" + " = " + id;
		querySelect += " ORDER BY " + LINK_WEB_RATING + " DESC";

		SQLiteDatabase db = getMyWritableDatabase();
		Cursor c1 = db.rawQuery(querySelect, null);

		if (c1 != null && c1.getCount() > 0) {

			c1.moveToFirst();

			while (!c1.isAfterLast()) {

				LinkContentWebElement link = new LinkContentWebElement();
				link.setId(c1.getInt(c1.getColumnIndex(LINK_WEB_ID)));
				link.setLink(c1.getString(c1.getColumnIndex(LINK_WEB_LINK)));
				link.setContentId(c1.getInt(c1.getColumnIndex(LINK_WEB_CONTENT_ID)));
				link.setQuality(c1.getString(c1.getColumnIndex(LINK_WEB_QUALITY)));
				link.setRating(c1.getInt(c1.getColumnIndex(LINK_WEB_RATING)));
				link.setCreatedAt(c1.getString(c1.getColumnIndex(LINK_WEB_CREATED_AT)));
				link.setUpdatedAt(c1.getString(c1.getColumnIndex(LINK_WEB_UPDATED_AT)));

				links.add(link);

				c1.moveToNext();
			}

		}

		this.close();
		c1.close();

		return links;
	}

	/**
	 * Returns the image of an 'android' banner for the content id, or null when there is none or
	 * on an exception. With several matches, the first row is used; the query has no ORDER BY, so
	 * SQL does not fix which one that is.
	 */
	public String getBannerById(int id) {
		String result = null;

		try {
			String querySelect = "SELECT " + CONTENT_BANNER_IMG + " FROM "
					+ TABLE_CONTENT_BANNER + " WHERE " + CONTENT_BANNER_DEVICE
					+ " = 'android' AND " + CONTENT_BANNER_CONTENT_ID + " = "
					+ id;

			// This framework getter does not touch openCount or sharedDatabase, but the close call
			// below still lowers openCount if sharedDatabase is open.
			SQLiteDatabase db = getReadableDatabase();
			Cursor c1 = db.rawQuery(querySelect, null);

			if ((c1 != null && c1.getCount() > 0)) {
				c1.moveToFirst();
				result = c1.getString(0);
			}

			this.close();
			c1.close();
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Reads every banner for the content id whatever its device. Returns an empty list when
	 * nothing matches, and null only if an exception occurs before the list is created.
	 */
	public ArrayList<ContentBannerDataElement> getBannerData(int id) {
		ArrayList<ContentBannerDataElement> result = null;
		String querySelect = "";
		try {
			querySelect = "SELECT * FROM " + TABLE_CONTENT_BANNER + " WHERE "
					+ CONTENT_BANNER_CONTENT_ID + " = " + id;

			SQLiteDatabase db = getReadableDatabase();

			Cursor c1 = db.rawQuery(querySelect, null);

			if (c1 != null) {
				result = new ArrayList<ContentBannerDataElement>();

				if (c1.getCount() > 0) {

					c1.moveToFirst();
					while (!c1.isAfterLast()) {

						ContentBannerDataElement content = new ContentBannerDataElement();
						content.setId(c1.getInt(c1
								.getColumnIndex(CONTENT_BANNER_ID)));
						content.setContentId(c1.getInt(c1
								.getColumnIndex(CONTENT_BANNER_CONTENT_ID)));
						content.setBannerTitle(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_TITLE)));
						content.setBannerImg(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_IMG)));
						content.setBannerLink(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_LINK)));
						content.setCreateAt(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_CREATE_AT)));
						content.setUpdateAt(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_UPDATE_AT)));
						content.setDevice(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_DEVICE)));

						result.add(content);

						c1.moveToNext();
					}

				}

				c1.close();
			}
		} catch (Exception ex) {
		}

		this.close();
		return result;
	}

	/**
	 * Same lookup as getBannerById but returns CONTENT_BANNER_LINK.
	 */
	public String getBannerLinkById(int id) {
		String result = null;

		try {
			String querySelect = "SELECT " + CONTENT_BANNER_LINK + " FROM "
					+ TABLE_CONTENT_BANNER + " WHERE " + CONTENT_BANNER_DEVICE
					+ " = 'android' AND " + CONTENT_BANNER_CONTENT_ID + " = "
					+ id;

			SQLiteDatabase db = getReadableDatabase();
			Cursor c1 = db.rawQuery(querySelect, null);

			if ((c1 != null && c1.getCount() > 0)) {
				c1.moveToFirst();
				result = c1.getString(0);
			}

			this.close();
			c1.close();
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Same lookup as getBannerById but returns CONTENT_BANNER_TITLE.
	 */
	public String getBannerTitleById(int id) {
		String result = null;

		try {
			String querySelect = "SELECT " + CONTENT_BANNER_TITLE + " FROM "
					+ TABLE_CONTENT_BANNER + " WHERE " + CONTENT_BANNER_DEVICE
					+ " = 'android' AND " + CONTENT_BANNER_CONTENT_ID + " = "
					+ id;

			SQLiteDatabase db = getReadableDatabase();
			Cursor c1 = db.rawQuery(querySelect, null);

			if ((c1 != null && c1.getCount() > 0)) {
				c1.moveToFirst();
				result = c1.getString(0);
			}

			this.close();
			c1.close();
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Unfiltered read of every banner row for every device, with the same null and empty-list
	 * rules as getBannerData.
	 */
	public ArrayList<ContentBannerDataElement> getContentBanner() {
		ArrayList<ContentBannerDataElement> result = null;
		String querySelect = "";
		try {
			querySelect = "SELECT * FROM " + TABLE_CONTENT_BANNER;

			SQLiteDatabase db = getReadableDatabase();

			Cursor c1 = db.rawQuery(querySelect, null);

			if (c1 != null) {
				result = new ArrayList<ContentBannerDataElement>();

				if (c1.getCount() > 0) {

					c1.moveToFirst();
					while (!c1.isAfterLast()) {

						ContentBannerDataElement content = new ContentBannerDataElement();
						content.setId(c1.getInt(c1
								.getColumnIndex(CONTENT_BANNER_ID)));
						content.setContentId(c1.getInt(c1
								.getColumnIndex(CONTENT_BANNER_CONTENT_ID)));
						content.setBannerTitle(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_TITLE)));
						content.setBannerImg(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_IMG)));
						content.setBannerLink(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_LINK)));
						content.setCreateAt(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_CREATE_AT)));
						content.setUpdateAt(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_UPDATE_AT)));
						content.setDevice(c1.getString(c1
								.getColumnIndex(CONTENT_BANNER_DEVICE)));

						result.add(content);

						c1.moveToNext();
					}

				}

				c1.close();
			}
		} catch (Exception ex) {
		}

		this.close();
		return result;
	}

	/**
	 * Passes the stored FAVADDDATE text through DeviceUtil.parseStringDate. Returns null when the
	 * station is not a favorite. The method has no try block.
	 */
	public String getDateFavAdded(int tvId) {
		String result = null;
		String querySelect = "SELECT " + FAV_ADD_DATE + " FROM "
				+ TABLE_FAVORITE + " WHERE " + TV_ID + " = " + tvId;

		SQLiteDatabase db = getMyWritableDatabase();
		Cursor c1 = db.rawQuery(querySelect, null);

		if ((c1 != null && c1.getCount() > 0)) {
			c1.moveToFirst();

			String str = c1.getString(0);

			result = DeviceUtil.parseStringDate(str);
		}

		this.close();
		c1.close();

		return result;
	}

	/**
	 * The URL is bound to the ? placeholder, so quotes or other characters in it need no escaping
	 * in the SQL text. Returns the first stored update time, or null.
	 */
	public String getDateRateLink(String url) {
		String result = null;

		try {
			String querySelect = "SELECT " + RATE_LINK_UPDATE_AT + " FROM "
					+ TABLE_RATE_LINK + " WHERE " + RATE_LINK_URL + " = ?";

			SQLiteDatabase db = getReadableDatabase();
			Cursor c1 = db.rawQuery(querySelect, new String[] { url });

			if ((c1 != null && c1.getCount() > 0)) {
				c1.moveToFirst();
				result = c1.getString(0);
			}

			this.close();
			c1.close();
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Returns the greatest TV_UPDATED_AT across all stations. The column is TEXT, so "greatest"
	 * means by string comparison, which matches the latest time only when all stamps share one
	 * fixed-width format.
	 */
	public String getLastUpdated() {

		String result = null;

		try {
			String querySelect = "SELECT " + TV_UPDATED_AT + " FROM "
					+ TABLE_TV + " ORDER BY " + TV_UPDATED_AT + " DESC LIMIT 1";

			SQLiteDatabase db = getReadableDatabase();
			Cursor c1 = db.rawQuery(querySelect, null);

			if ((c1 != null && c1.getCount() > 0)) {
				c1.moveToFirst();
				result = c1.getString(0);
			}

			this.close();
			c1.close();
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}
	
	/**
	 * Matches on LINK_CONTENT_ID and returns the first row's update time. With no ORDER BY, the
	 * choice among several links is left to SQLite.
	 */
	public String getLastUpdatedLinkById(int contentId){
		
		String result = null;

		try {
			String querySelect = "SELECT " + LINK_UPDATED_AT + " FROM "
					+ TABLE_LINK + " WHERE " + LINK_CONTENT_ID + " = " + contentId;

			SQLiteDatabase db = getReadableDatabase();
			Cursor c1 = db.rawQuery(querySelect, null);

			if ((c1 != null && c1.getCount() > 0)) {
				c1.moveToFirst();
				result = c1.getString(0);
			}

			this.close();
			c1.close();
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Looks up the title regardless of TV_STATUS, unlike the TV content readers, which require
	 * status 1.
	 */
	public String getStationTitleByTvId(int tvId) {
		String result = null;

		try {
			String querySelect = "SELECT " + TV_TITLE + " FROM " + TABLE_TV
					+ " WHERE " + TV_ID + " = " + tvId;

			SQLiteDatabase db = getReadableDatabase();
			Cursor c1 = db.rawQuery(querySelect, null);

			if ((c1 != null && c1.getCount() > 0)) {
				c1.moveToFirst();
				result = c1.getString(0);
			}

			this.close();
			c1.close();
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * type picks the ordering, and each query returns one page of active stations. SQLite's "LIMIT
	 * a, b" skips a rows and takes b. For example, with offset 20 and a page size of 10, stations
	 * 21 to 30 in the chosen order come back.
	 */
	public ArrayList<TVContentElement> getTVContent(int type, int offset,
			int totalCount) {
		ArrayList<TVContentElement> result = null;
		String querySelect = "";
		try {

			// Priority order is ascending, so lower TV_PRIORITY values appear first.
			if (type == Constant.QUERY_TYPE.QUERY_PRIORITY_TYPE) {
				querySelect = "SELECT * FROM " + TABLE_TV
						+ " WHERE TV_STATUS = 1" + " ORDER BY " + TV_PRIORITY
						+ " ASC" + " LIMIT + " + offset + ", "
						+ Constant.OFFSET.OFFSET_DEFAULT;
			} else if (type == Constant.QUERY_TYPE.QUERY_VIEWS_TYPE) {
				// View order is descending, so the most-watched station comes first.
				querySelect = "SELECT * FROM " + TABLE_TV
						+ " WHERE TV_STATUS = 1" + " ORDER BY " + TV_VIEWS
						+ " DESC" + " LIMIT + " + offset + ", "
						+ Constant.OFFSET.OFFSET_DEFAULT;
			} else if (type == Constant.QUERY_TYPE.QUERY_FAVORITE_TYPE) {
				// Joins stations to FAVORITE, keeps only active stations, and shows the newest
				// favorites first.
				querySelect = "SELECT * FROM " + TABLE_TV + " tv, "
						+ TABLE_FAVORITE + " fav WHERE tv." + TV_ID + " = fav."
						+ TV_ID + " AND tv." + TV_STATUS
						+ " = 1 ORDER BY FAVADDDATE DESC" + " LIMIT + "
						+ offset + ", " + Constant.OFFSET.OFFSET_DEFAULT;
			}

			SQLiteDatabase db = getReadableDatabase();

			Cursor c1 = db.rawQuery(querySelect, null);

			// The list is created only once a cursor exists, so an exception before this point
			// leaves result null while no rows gives an empty list.
			if (c1 != null) {
				result = new ArrayList<TVContentElement>();

				if (c1.getCount() > 0) {

					c1.moveToFirst();
					while (!c1.isAfterLast()) {

						TVContentElement tv = new TVContentElement();
						tv.setId(c1.getInt(c1.getColumnIndex(TV_ID)));
						tv.setTitle(c1.getString(c1.getColumnIndex(TV_TITLE)));
						tv.setDescription(c1.getString(c1
								.getColumnIndex(TV_DESCRIPTION)));
						tv.setLogo(c1.getString(c1.getColumnIndex(TV_LOGO)));
						tv.setViews(c1.getInt(c1.getColumnIndex(TV_VIEWS)));
						tv.setPriority(c1
								.getInt(c1.getColumnIndex(TV_PRIORITY)));
						tv.setStatus(c1.getInt(c1.getColumnIndex(TV_STATUS)));
						tv.setShow_ads(c1.getInt(c1
								.getColumnIndex(TV_SHOW_ADS)));
						tv.setCreatedAt(c1.getString(c1
								.getColumnIndex(TV_CREATED_AT)));
						// Only the update time goes through DeviceUtil.parseStringDate; the
						// creation time is stored on the element as read.
						tv.setUpdatedAt(DeviceUtil.parseStringDate(c1.getString(c1
								.getColumnIndex(TV_UPDATED_AT))));

						result.add(tv);

						c1.moveToNext();
					}

				}

				c1.close();
			}
		} catch (Exception ex) {
		}

		this.close();
		return result;
	}

	/**
	 * Returns null when no active station has this id, or when an exception occurs. Only the first
	 * matching row is read, which matches at most one row because TV_ID is the primary key.
	 */
	public TVContentElement getTVContentById(int id) {
		TVContentElement tv = new TVContentElement();

		try {
			String querySelect = "SELECT * FROM " + TABLE_TV
					+ " WHERE TV_STATUS = 1 AND TV_ID" + " = " + id;

			SQLiteDatabase db = getReadableDatabase();
			Cursor c1 = db.rawQuery(querySelect, null);

			if (c1 == null || c1.getCount() <= 0) {
				if (c1 != null) {
					c1.close();
				}
				// This early return skips this.close(), so openCount is not lowered on this path.
				return null;
			}

			c1.moveToFirst();
			tv.setId(c1.getInt(c1.getColumnIndex(TV_ID)));
			tv.setTitle(c1.getString(c1.getColumnIndex(TV_TITLE)));
			tv.setDescription(c1.getString(c1.getColumnIndex(TV_DESCRIPTION)));
			tv.setLogo(c1.getString(c1.getColumnIndex(TV_LOGO)));
			tv.setViews(c1.getInt(c1.getColumnIndex(TV_VIEWS)));
			tv.setPriority(c1.getInt(c1.getColumnIndex(TV_PRIORITY)));
			tv.setStatus(c1.getInt(c1.getColumnIndex(TV_STATUS)));
			tv.setShow_ads(c1.getInt(c1.getColumnIndex(TV_SHOW_ADS)));
			tv.setCreatedAt(c1.getString(c1.getColumnIndex(TV_CREATED_AT)));
			tv.setUpdatedAt(DeviceUtil.parseStringDate(c1.getString(c1
					.getColumnIndex(TV_UPDATED_AT))));

			c1.moveToNext();

			this.close();
			c1.close();
		} catch (Exception ex) {
			tv = null;
		}

		return tv;
	}

	/**
	 * Bound LIKE '%query%' finds titles containing the text, among active stations only, capped at
	 * one default page. SQLite's LIKE ignores case for ASCII letters by default.
	 */
	public ArrayList<TVContentElement> getTVContentByText(String query) {
		ArrayList<TVContentElement> result = null;
		Cursor c1 = null;
		try {

			c1 = getReadableDatabase().rawQuery(
					"SELECT * FROM " + TABLE_TV + " WHERE TV_STATUS = 1" + " AND " + TV_TITLE + " LIKE ?" + " LIMIT " + Constant.OFFSET.OFFSET_DEFAULT,
					new String[] { "%" + query + "%" });

			if (c1 != null) {
				result = new ArrayList<TVContentElement>();

				if (c1.getCount() > 0) {

					c1.moveToFirst();
					while (!c1.isAfterLast()) {

						TVContentElement tv = new TVContentElement();
						tv.setId(c1.getInt(c1.getColumnIndex(TV_ID)));
						tv.setTitle(c1.getString(c1.getColumnIndex(TV_TITLE)));
						tv.setDescription(c1.getString(c1
								.getColumnIndex(TV_DESCRIPTION)));
						tv.setLogo(c1.getString(c1.getColumnIndex(TV_LOGO)));
						tv.setViews(c1.getInt(c1.getColumnIndex(TV_VIEWS)));
						tv.setPriority(c1
								.getInt(c1.getColumnIndex(TV_PRIORITY)));
						tv.setStatus(c1.getInt(c1.getColumnIndex(TV_STATUS)));
						tv.setShow_ads(c1.getInt(c1
								.getColumnIndex(TV_SHOW_ADS)));
						tv.setCreatedAt(c1.getString(c1
								.getColumnIndex(TV_CREATED_AT)));
						tv.setUpdatedAt(DeviceUtil.parseStringDate(c1.getString(c1
								.getColumnIndex(TV_UPDATED_AT))));

						result.add(tv);

						c1.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
		}

		this.close();
		// This runs outside the try, after any exception from the query has been swallowed above.
		c1.close();
		return result;
	}

	/**
	 * Counts favorite rows whose station is active. A station favorited twice counts twice,
	 * because FAVORITE has no key.
	 */
	public int getTvContentFavoriteTotal() {
		String table = TABLE_TV + " tv, " + TABLE_FAVORITE + " tvf";
		String[] columns = new String[] { "COUNT(*) " };
		String selection = "tv." + TV_ID + " = " + "tvf." + TV_ID + " AND "
				+ "tv." + TV_STATUS + " = 1";
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		int result = 0;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c1 = db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, null);

		if (c1 != null && c1.getCount() > 0) {
			c1.moveToFirst();
			result = c1.getInt(0);
		}

		this.close();
		c1.close();

		return result;
	}

	/**
	 * Counts only stations with TV_STATUS = 1, the same filter used by the paged and search
	 * readers.
	 */
	public int getTvContentTotal() {
		String table = TABLE_TV;
		String[] columns = new String[] { "COUNT(*) " };
		String selection = TV_STATUS + " = 1";
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		int result = 0;

		SQLiteDatabase db = getReadableDatabase();
		Cursor c1 = db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, null);

		if (c1 != null && c1.getCount() > 0) {
			c1.moveToFirst();
			result = c1.getInt(0);
		}

		this.close();
		c1.close();

		return result;
	}

	/**
	 * Writes each station, its LINK and LINK_WEB rows and its banners, one statement at a time
	 * with no transaction. Returns the result of the last insert performed, which is -1 for an
	 * empty list or a failed final insert. It gets its handle straight from getWritableDatabase.
	 */
	public long insertOrUpdateTVContent(ArrayList<TVContentElement> elements,
			boolean updateOnly) {
		long result = -1;

		SQLiteDatabase db = getWritableDatabase();

		TVContentElement element = null;
		LinkContentElement linkContent = null;
		LinkContentWebElement linkWebContent = null;
		ContentBannerDataElement contentBanner = null;

		for (int i = 0; i < elements.size(); i++) {
			element = elements.get(i);

			ContentValues cv = new ContentValues();
			cv.put(TV_ID, element.getId());
			cv.put(TV_TITLE, element.getTitle());
			cv.put(TV_DESCRIPTION, element.getDescription());
			cv.put(TV_LOGO, element.getLogo());
			cv.put(TV_VIEWS, element.getViews());
			cv.put(TV_PRIORITY, element.getPriority());
			cv.put(TV_STATUS, element.getStatus());
			cv.put(TV_SHOW_ADS, element.getShow_ads());
			cv.put(TV_CREATED_AT, element.getCreatedAt());
			cv.put(TV_UPDATED_AT, element.getUpdatedAt());

			if (updateOnly) {
				// TV_ID is the primary key, so without this delete the insert below would fail for
				// a known station. When updateOnly is false, such an insert returns -1 and the
				// stored row is left unchanged.
				db.delete(TABLE_TV, TV_ID + " = " + element.getId(), null);
			}

			result = db.insert(TABLE_TV, null, cv);

			if (updateOnly) {
				// Removes every link owned by the station, so links missing from the new data do
				// not survive; the loops below then add the current set.
				db.delete(TABLE_LINK, TV_ID + " = " + element.getId(), null);
				
				db.delete(TABLE_LINK_WEB, TV_ID + " = " + element.getId(), null);
			}

			for (int j = 0; j < element.getLinkContentElements().size(); j++) {
				linkContent = element.getLinkContentElements().get(j);

				cv = new ContentValues();
				cv.put(LINK_ID, linkContent.getId());
				cv.put(LINK_LINK, linkContent.getLink());
				cv.put(LINK_CONTENT_ID, linkContent.getContentId());
				cv.put(LINK_QUALITY, linkContent.getQuality());
				cv.put(LINK_RATING, linkContent.getRating());
				cv.put(LINK_CREATED_AT, linkContent.getCreatedAt());
				cv.put(LINK_UPDATED_AT, linkContent.getUpdatedAt());
				// The owner id comes from the parent station, not from the link object, so the
				// getAllLink* lookups by TV_ID find these rows.
				cv.put(TV_ID, element.getId());

				result = db.insertWithOnConflict(TABLE_LINK, null, cv,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			for (int j = 0; j < element.getLinkContentWebElements().size(); j++) {
				linkWebContent = element.getLinkContentWebElements().get(j);

				cv = new ContentValues();
				cv.put(LINK_WEB_ID, linkWebContent.getId());
				cv.put(LINK_WEB_LINK, linkWebContent.getLink());
				cv.put(LINK_WEB_CONTENT_ID, linkWebContent.getContentId());
				cv.put(LINK_WEB_QUALITY, linkWebContent.getQuality());
				cv.put(LINK_WEB_RATING, linkWebContent.getRating());
				cv.put(LINK_WEB_CREATED_AT, linkWebContent.getCreatedAt());
				cv.put(LINK_WEB_UPDATED_AT, linkWebContent.getUpdatedAt());
				cv.put(TV_ID, element.getId());

				result = db.insertWithOnConflict(TABLE_LINK_WEB, null, cv,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			// Banners are deleted by id before re-insert because the banner table has no key for
			// CONFLICT_REPLACE to match. The first delete goes through removeContentBanner on the
			// shared handle and the second through db directly.
			if (updateOnly) {

				for (int j = 0; j < element.getContentBannerDataElement()
						.size(); j++) {
					contentBanner = element.getContentBannerDataElement()
							.get(j);

					removeContentBanner(contentBanner.getId());

					db.delete(TABLE_CONTENT_BANNER, CONTENT_BANNER_ID + " = "
							+ contentBanner.getId(), null);
				}

			}

			// Banners are inserted in both modes. When updateOnly is false, a banner id already
			// stored gains a second row.
			for (int j = 0; j < element.getContentBannerDataElement().size(); j++) {
				contentBanner = element.getContentBannerDataElement().get(j);

				cv = new ContentValues();
				cv.put(CONTENT_BANNER_ID, contentBanner.getId());
				cv.put(CONTENT_BANNER_CONTENT_ID, contentBanner.getContentId());
				cv.put(CONTENT_BANNER_TITLE, contentBanner.getBannerTitle());
				cv.put(CONTENT_BANNER_IMG, contentBanner.getBannerImg());
				cv.put(CONTENT_BANNER_LINK, contentBanner.getBannerLink());
				cv.put(CONTENT_BANNER_CREATE_AT, contentBanner.getCreateAt());
				cv.put(CONTENT_BANNER_UPDATE_AT, contentBanner.getUpdateAt());
				cv.put(CONTENT_BANNER_DEVICE, contentBanner.getDevice());

				result = db.insertWithOnConflict(TABLE_CONTENT_BANNER, null,
						cv, SQLiteDatabase.CONFLICT_REPLACE);
			}

		}

		this.close();
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		// A version 1 file gains the TV_SHOW_ADS column, and existing stations get 1 as the
		// default. Because the checks are independent ifs, a file at version 1 runs both blocks in
		// order.
		if (oldversion < 2) {
			// Any changes going from 1 to 2
			db.execSQL("ALTER TABLE " + TABLE_TV + " ADD COLUMN " + TV_SHOW_ADS + " INTEGER DEFAULT 1");
		}
		// Version 3 adds LINK_WEB and clears the cached station, link, rate and banner tables so
		// they are refilled. FAVORITE rows are kept.
		if (oldversion < 3){

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LINK_WEB + "(" + LINK_WEB_ID
                    + " INTEGER PRIMARY KEY," + LINK_WEB_LINK + " TEXT,"
                    + LINK_WEB_CONTENT_ID + " INTEGER," + LINK_WEB_QUALITY + " TEXT,"
                    + LINK_WEB_RATING + " INTEGER," + LINK_WEB_CREATED_AT + " TEXT,"
                    + LINK_WEB_UPDATED_AT + " TEXT," + TV_ID + " INTEGER" + ")");

            db.execSQL("DELETE FROM " + TABLE_TV );

            db.execSQL("DELETE FROM " + TABLE_LINK );

            db.execSQL("DELETE FROM " + TABLE_LINK_WEB );

            db.execSQL("DELETE FROM " + TABLE_RATE_LINK );

            db.execSQL("DELETE FROM " + TABLE_CONTENT_BANNER );
        }

	}

	/**
	 * Deletes every banner row with this CONTENT_BANNER_ID; exceptions are swallowed, so callers
	 * get no failure signal.
	 */
	public void removeContentBanner(int id) {
		try {
			SQLiteDatabase db = getMyWritableDatabase();
			db.delete(TABLE_CONTENT_BANNER, CONTENT_BANNER_ID + " = " + id,
					null);
		} catch (Exception ex) {

		}
	}

	/**
	 * Deletes every row for the URL, which is bound to the placeholder; a URL added more than once
	 * loses all of its rows.
	 */
	public void removeRateLink(String url) {
		try {
			SQLiteDatabase db = getMyWritableDatabase();
			db.delete(TABLE_RATE_LINK, RATE_LINK_URL + " = ?", new String[] { url });
		} catch (Exception ex) {
		}
	}

	/**
	 * Removes every favorite row for the station, including duplicates added by repeated
	 * addTvIdFavorite calls.
	 */
	public void removeTvIdFavorite(int tvId) {
		try {
			SQLiteDatabase db = getMyWritableDatabase();
			db.delete(TABLE_FAVORITE, TV_ID + " = " + tvId, null);
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Deletes links by owning station TV_ID, the same filter insertOrUpdateTVContent uses before
	 * re-inserting links.
	 */
	public void removeTvIdLink(int tvId){
		try {
			SQLiteDatabase db = getMyWritableDatabase();
			db.delete(TABLE_LINK, TV_ID + " = " + tvId, null);
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Same as removeTvIdLink, but for the LINK_WEB table.
	 */
	public void removeTvIdLinkWeb(int tvId){
		try {
			SQLiteDatabase db = getMyWritableDatabase();
			db.delete(TABLE_LINK_WEB, TV_ID + " = " + tvId, null);
		} catch (Exception ex) {

		}
	}

	/**
	 * Sets the stored count to views rather than adding to it; "==" is SQLite's equality operator,
	 * the same as "=". The method has no try block and does not call close.
	 */
	public void updateTvViews(int id, int views) {
		SQLiteDatabase db = getMyWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(TV_VIEWS, views);

		db.update(TABLE_TV, cv, TV_ID + " == " + id, null);
	}

}
