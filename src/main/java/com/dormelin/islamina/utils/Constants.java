/*
 * Holds app-wide strings: share texts and web-service addresses. Every field is public static and
 * not final, so any code can reassign one at runtime, and all later readers see the new value.
 * Endpoint entries come in two kinds: bare service method names that follow BASE_URL, and complete
 * URLs that have to be requested as absolute.
 */
package com.dormelin.islamina.utils;

public class Constants {

    public static String GOOGLEPLAYSTORE_LINK = "https://downloads.example/download";

    public static String SHARING_HEADER = "ISLAMUNA - Islamic APP";
    /**
     * The pieces are joined at class load into one string with "\n" line breaks. It ends with a
     * colon and a space, so any text appended directly stays separated.
     */
    public static String SHARING_DESCRIPTION_PRAYER_TIME_PAGE = "ISLAMUNA - APP for All Muslims." +
            "\nFind Prayer/Salah Times of All Prayers Fajar (الفجر), Dhuhr (الظهر), Asr (العصر), Maghrib (المغرب), Isha (العشاء)." +
            "\nDownload Islamuna App Now (Android): ";

    public static String SHARING_DESCRIPTION_PRAYER_TIME_ALERT_PAGE = "Listen Beautiful AZANS of Makkah, Madinah and more Azans from around the world.\n" +
            "Download Islamuna App Now (Android): ";

    public static String SHARING_DESCRIPTION_MAIN_PAGE = "ISLAMUNA - APP for All Muslims." +
            "\nPrayer/Salah Time, Quran, Qibla Direction, Daily Duas and more." +
            "\nDownload Islamuna App Now (Android): ";


    public static String SHARING_DESCRIPTION_QIBLA_PAGE = "Find Qibla Direction from any where in the world." +
            "\nDownload Islamuna App Now (Android): ";

    public static String SHARING_DESCRIPTION_QURAN = "ISLAMUNA - APP for All Muslims." +
            "\nRead Quran easily with Audio Listning, Translation in 9 Languages." +
            "\nDownload Islamuna App Now (Android): ";

    public static String SHARING_DESCRIPTION_ASMA_UL_HUSNA_PAGE = "Read and Listen 99 ASMA-UL-HUSNA.\n" +
            "Download Islamuna App Now (Android): ";

    public static String SHARING_DESCRIPTION_SIX_KALMA_PAGE = "Read SIX KALIMAHS with Translation.\n" +
            "Download Islamuna App Now (Android): ";

    public static String SHARING_DESCRIPTION_DAILY_DUA_PAGE = "Find Daily Duas of different time and occation.\n" +
            "Download Islamuna App Now (Android): ";

    public static String SHARING_DESCRIPTION_NAATS_NASHEEDS_PAGE = "Listen Naats and Nasheeds from a large collection.\n" +
            "Download Islamuna App Now (Android): ";

    /**************************
     ***** WEB SERVICES *******
     *
     *************************/
    public static String BASE_URL = "https://app.portal.example/GetData.asmx/";
    /**
     * This entry and the next end with "?", so query parameters are appended directly as key=value
     * pairs joined by "&".
     */
    public static String GOOGLE_PLACES_URL = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";
    public static String FOURSQUARE_URL = "https://api.foursquare.com/v2/venues/search?";
    /**
     * Names without a scheme are path segments; in PostRequestJArray, with isAbsoluteUrl false,
     * one becomes BASE_URL + "AppSlider".
     */
    public static String GET_TOP_BANNERS = "AppSlider";
    public static String GET_TOP_BANNERS_URDU = "AppSliderUrdu";
    public static String GET_DUA_OF_THE_DAY = "GetDuaOfTheDay";
    /**
     * A full URL, so it must be requested in absolute mode, or BASE_URL would be prefixed to it.
     */
    public static String GET_ISLAMIC_EVENT = "http://app.portal.example/IslamicEvents.json";
    public static String GET_DUA_CATEGORY = "GetDuaCategories";
    public static String GET_ALL_DUA = "GetAllDuas";
    /**
     * This entry and the next end with "=", so the caller appends the id; for example, ID 5 gives
     * "GetDuaDetail?DuaID=5".
     */
    public static String GET_DUAS_BY_CATEGORY = "GetDuasByCategory?CategoryID=";
    public static String GET_DUA_DETAIL_BY_DUA_ID = "GetDuaDetail?DuaID=";
    public static String GET_DAILY_NOTIFICATION_DATA = "GetTodaysNotifications";
    public static String GET_ALL_POPULAR_NAAT = "https://app.portal.example/PNaats.aspx";
    public static String GET_ISLAMIC_CHANNEL = "http://app.portal.example/json_news_channel.txt";
}
