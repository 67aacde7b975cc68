/*
 * Groups the app's fixed strings and numbers into nested holder classes: preference keys,
 * broadcast and fragment tags, request parameter names, service URLs, request codes, JSON field
 * names and layout ratios. Every field is static and is set when its holder class is first loaded.
 * Derived values such as the URLs and storage paths are built by concatenation at that moment.
 * Other classes read the fields directly; for example, SharedPrefManager takes its file name and
 * keys from AppPreferences and AccountData.
 */
package com.telneno.thaitvplusonline.manager;

import android.os.Environment;

public class Constant {
    public static class Application {


        public static String APP_NAME = "Thailand TV";
        public static String TAG = "TLTV";
        public static String DEVICE_OS = "android";
        public static String SECRET_KEY_TV = "YOUR_SECRET_KEY";



    }

    public static class AppPreferences {
        public static String KEY_FACEBOOK_ID = "facebookID";
        public static String KEY_FACEBOOK_NAME = "facebookName";

        public static String KEY_ACCOUNT_DATA = "accountData";
        public static String KEY_PROFILE_JSON = "profile_json";
        public static String KEY_TEMP_TELNENO_RADIO_JSON = "_temp_telneno_radio_json";
        /**
         * Name of the preferences file that SharedPrefManager opens. Renaming it points the app at
         * a new, empty file.
         */
        public static String PREF_THAIRADIO = "ThaiRadioPlusPlus";

        public static String KEY_LAST_UPDATE_NOTICE  = "last_update_notice";
        // Access Token Data
        public static String KEY_ACCESS_TOKEN_DATA_THAI_TV = "accessTokenThaiTv";
    }

    public static class BROADCAST_TYPE {
        // Home Type
        public static String HOME_TYPE = "HOME";
        //PAGE CHANGE
        public static String PAGE_CHANGE_TYPE = "PAGE_CHANGE_TYPE";

    }


    public static class AccountData {

        /**
         * Field name inside the accountData JSON whose value SharedPrefManager.getFacebookData
         * parses again as JSON.
         */
        public static String FACEBOOK_DATA = "facebookData";

    }

    public static class FragmentTag {
        public static String TAG_FAV = "fav";
        public static String TAG_SEARCH = "search_tag";
        public static String TAG_MAIN = "main";
        public static String TAG_TOP_CHART = "top_chart";

    }

    public static class Storage {

        public static String APP_FOLDER_NAME = "ThailandTV";
        /**
         * Computed once, when Storage is first used. For example, with an external storage root of
         * /storage/emulated/0 this gives /storage/emulated/0/ThailandTV, and APP_CACHE_PATH adds
         * /CACHES to that.
         */
        public static String APP_ROOT_PATH = Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/"
                + APP_FOLDER_NAME;

        public static String APP_CACHE_PATH = APP_ROOT_PATH
                + "/CACHES";
    }


    public static class THAILAND_TV_PARAM {
        /**
         * These hold parameter names, not values. The static block below fills them in when the
         * class loads.
         */
        public static String ACCESS_TOKEN,APP_INFO,DEVICE_OS,DEVICE_INFO,NETWORK_INFO,UPDATEGREAT,SECRET_KEY,CONTENT_ID,LIMIT,CONTENT_IDS,LINK;

        static {
            //Device

            ACCESS_TOKEN = "access_token";
            SECRET_KEY = "secret_key";
            DEVICE_OS = "device_os";
            DEVICE_INFO = "device_info";
            NETWORK_INFO = "network_info";
            APP_INFO = "app_info";
            UPDATEGREAT = "updategreat";
            CONTENT_ID = "content_id";
            LIMIT = "limit";
            LINK = "link";
            CONTENT_IDS = "content_ids";

        }
    }

    public static class Link {
        /**
         * Can be overridden with the thaitv.service system property. The property must be set
         * before Link is first loaded, because each URL below copies the root at that moment;
         * reassigning URL_ROOT later leaves them unchanged.
         */
        public static String URL_ROOT = System.getProperty("thaitv.service", "https://service.example/services/thaitvlive");
        public static String URL_MAIN = URL_ROOT + "/service";
        public static String URL_LINK_ERROR = URL_MAIN + "/linkerror";
        public static String URL_GET_VASTTV = URL_MAIN + "/vasttlv";
        public static String URL_GET_NOTICE = URL_MAIN + "/notice/thailandtv";
        /**
         * Built from URL_ROOT rather than URL_MAIN, so it has no /service segment.
         */
        public static String URL_SHOW_NOTICE = URL_ROOT + "/notice/thailandtv";

        public static String URL_GET_ACCESS_TOKEN_THAI_TV = URL_MAIN + "/device/accesstoken_tlv";
        public static String URL_GET_USER_ONLINE = URL_MAIN + "/useronline/all";
        public static String URL_GET_ALL_CONTENT = URL_MAIN + "/content";
        /**
         * Built from URL_GET_ALL_CONTENT, so after the root it ends in /service/content/filter.
         */
        public static String URL_FILTER_CONTENT_BY_ID = URL_GET_ALL_CONTENT + "/filter";
        public static String URL_PLUS_RATE_LINK = URL_MAIN + "/ratelink";
        public static String URL_RATING_UPDATE = URL_MAIN + "/ratingupdate";
        public static String URL_SEND_USER_ONLINE = URL_MAIN + "/useronline";
    }

    /**
     * Request codes. Each one is a distinct number within this set.
     */
    public static class APICODE {
        public static int ACCESS_TOKEN_THAI_TV = 1002;
        public static int USER_ONLINE_THAI_TV = 1003;
        public static int ALL_CONTENT = 1004;
        public static int FILTER_CONTENT_BY_ID = 107;
        public static int VASTTV = 105;
        public static int RATING_UPDATE = 106;
        public static int PLUS_RATE_LINK = 108;
        public static int GET_NOTICE = 109;
        public static int UPDATE_ALL_CONTENT = 1005;
        public static int LINK_ERROR = 1055;
    }
    public static class JSON {
        public static String ACCESS_TOKEN = "access_token";
        public static String UPDATEAT = "updated_at";
        public static String STATUS = "status";
        public static String LASTTIME = "lastTime";
        public static String DATE = "date";
    }

    public static class OFFSET {
        public static int OFFSET_DEFAULT = 30;
    }

    public static class QUERY_TYPE {
        public static int QUERY_PRIORITY_TYPE = 1;
        public static int QUERY_VIEWS_TYPE = 2;
        public static int QUERY_FAVORITE_TYPE = 3;
    }


    /**
     * Ratios between 0 and 1. Within each device class, the landscape and portrait variants
     * currently hold the same value.
     */
    public static class Dimension {
        //Phone
        public static double PERCENT_COVER_IMAGE_PHONE = 0.22;
        public static double PERCENT_COVER_IMAGE_PHONE_LAND = 0.22;
        //Tablet

        public static double PERCENT_COVER_IMAGE_TABLET = 0.16;
        public static double PERCENT_COVER_IMAGE_TABLET_LAND = 0.16;

        //Large & Extra large Tablet
        public static double PERCENT_COVER_IMAGE_EXTRALARGE_TABLET_LAND = 0.16;
        public static double PERCENT_COVER_IMAGE_EXTRALARGE_TABLET = 0.16;

        //Movie Detail Cover
        public static double PERCENT_COVER_MOVIE_DETAIL_IMAGE_PHONE = 0.40;
        public static double PERCENT_COVER_MOVIE_DETAIL_IMAGE_TABLET = 0.32;
        public static double PERCENT_COVER_MOVIE_DETAIL_IMAGE_EXTRALARGE_TABLET = 0.32;

    }

    public static class SwipeRefreshLayoutType {
        public static int SWIPE_LISTVIEW = 2;
    }

    public static class CONTENT_PARAM {
        /**
         * CONTENT_ID holds the same string as THAILAND_TV_PARAM.CONTENT_ID.
         */
        public static String CONTENT_ID,TV_CONTENT_ELEMENT;

        static {
            //CONTENT
            CONTENT_ID = "content_id";
            TV_CONTENT_ELEMENT = "tv_content_element";
        }


    }
}
