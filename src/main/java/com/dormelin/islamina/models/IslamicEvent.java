/*
 * Read-only holder filled by Gson. It has getters only and never parses either date.
 */
package com.dormelin.islamina.models;

/**
 * One Islamic event (Gson: field names are the JSON names); both dates are display text.
 */
public class IslamicEvent {

    private String Title;
    private String Arabicdate;
    private String Date;

    public String getTitle() {
        return Title;
    }

    public String getArabicdate() {
        return Arabicdate;
    }

    public String getDate() {
        return Date;
    }

}
