/*
 * Read-only holder whose four strings Gson fills by reflection; there are no setters.
 */
package com.dormelin.islamina.models;

import java.io.Serializable;

/**
 * A promotion banner from the AppSlider JSON (Gson: field names are the JSON names). Serializable
 * because screens hand the banner list on in a Bundle.
 */
public class BannerS implements Serializable {

    /**
     * Each field stays null when the JSON item lacks that name.
     */
    private String Title;
    private String Detail;
    private String ImagePath;
    private String ImageIcon;

    public String getTitle() {
        return Title;
    }

    public String getDetail() {
        return Detail;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getImageIcon() {
        return ImageIcon;
    }

}
