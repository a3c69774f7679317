/*
 * Holds shared static settings: fixed service addresses, request header values, storage key names,
 * font asset names and a few non-final fields that start empty or at a default and can be
 * reassigned at runtime by any code in the process.
 */
package com.global.utility;

public class AppConstants {


    /*Main Application URLs*/
    public static final String BASE_URL = "https://video-app.example/";
    public static final String BASE_URL_POINTS = "https://adscendmedia.com/";
    public static final String BASE_URL_LEAD_CREATE = "https://adscendmedia.com/";
    /**
     * Non-final and starts empty, so any read before an assignment gets an empty string.
     */
    public static String TOKEN_URL = "";
    public static String LEAD_URL = "";
    public static final String CONFIG_SETTINGS_URL = "https://api.adscendmedia.com/v1/settings.json";

    public static String CLICK_URL = "";
    public static double COMMISSION = 0.01;


    public static final String DEVICE_TYPE_PHONE = "Phone";
    public static final String DEVICE_TYPE_TABLET = "Tablet";
    public static final String APPLICATION_JSON = "application/json";

    public static final String REFERER ="https://video-app.example/watchmobile.php";

    public static final String MY_ACCOUNT_URL = "https://video-app.example/account.php";


    public static String userAgent = "";

    /**
     * A relative path rather than a full address, so it needs a base URL in front of it; it ends
     * with "sid=" so the id value is appended straight after.
     */
    public static final String LEAD_GENERATE_URL = "watchandroid.php?adv=104&key=API_KEY_PLACEHOLDER&sid=";
  public static final String FEED_BACK_URL="https://video-app.example/api/feedback.php";


    /**
     * Holds the same text as DEVICE_TYPE_TABLET, so the two compare equal.
     */
    public static final String KEY_ISTABLET = "Tablet";
    public static final String KEY_SAVED_SETTINGS = "SavedSettings";
    public static final String KEY_DEFAULT_PUBLISHER = "DefaultPublisher";
    public static final String KEY_SAVED_USER = "SavedUser";


    /**
     * A fraction, not a whole-number percent: 0.10 of 200 is 20.
     */
    public static final double PERCENTAGE = 0.10;


    /*Font asset paths*/
    public static final String FONT_HELVETICA_BOLD_PATH = "helvetica_bold.ttf";
    public static final String FONT_HELVETICA_NEUE_PATH = "helvetica_neue.ttf";
    public static final String FONT_ROBOTO_BOLD_PATH = "roboto_bold.ttf";
    public static final String FONT_ROBOTO_MEDIUM_PATH = "roboto_medium.ttf";
    public static final String FONT_ROBOTO_REGULAR_PATH = "roboto_regular.ttf";


    public static final String CUSTOM_INTENT = "com.melsara.custom.intent.action.SEND";


    /*User login fields are username and password*/
    public static final String KEY_LOGIN = "login";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";


    public static String JWPLAYER_LICENSE = "";


    /**
     * In date-pattern syntax MM is month and dd is day of month; lowercase mm would mean minutes
     * instead.
     */
    public static String DATE_FORMAT="yyyy-MM-dd";


    public static int NO_OF_CATEGORY = 0;


    public static boolean  isFromJW=false;

    public static final String KEY_ADSTS = "Adstats";

}
