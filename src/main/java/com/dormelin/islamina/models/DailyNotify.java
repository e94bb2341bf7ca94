/*
 * Read-only holder whose fields Gson fills by reflection; there are no setters.
 */
package com.dormelin.islamina.models;

/**
 * One item of the GetTodaysNotifications JSON (Gson: field names are the JSON names).
 */
public class DailyNotify {

    /**
     * SID reads 0 when the JSON item has no SID, and the strings read null.
     */
    private int SID;
    private String Category;
    private String ImagePath;
    private String Language;
    private String Title;

    public int getSID() {
        return SID;
    }

    public String getCategory() {
        return Category;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getLanguage() {
        return Language;
    }

    public String getTitle() {
        return Title;
    }

}
