/*
 * Plain holder for one naat, with getters and setters, used for both database rows and JSON items.
 */
package com.dormelin.islamina.models;

/**
 * A naat from the database or from the popular-naat JSON (Gson: field names are the JSON names).
 * Path is a file name appended to the stored naat base address.
 */
public class PopularNaat {

    /**
     * Every id here is a String, while NaatKhuwan keeps its id as an int, so matching the two
     * needs a conversion.
     */
    private String NaatID;
    private String NaatTitle;
    private String NaatKhwanID;
    /**
     * Path stays null when the JSON item has no Path member, and then it cannot be joined to the
     * base address.
     */
    private String Path;
    private String NaatKhwanName;

    public String getNaatID() {
        return NaatID;
    }

    public void setNaatID(String NaatID) {
        this.NaatID = NaatID;
    }

    public String getNaatTitle() {
        return NaatTitle;
    }

    public void setNaatTitle(String NaatTitle) {
        this.NaatTitle = NaatTitle;
    }

    public String getNaatKhwanID() {
        return NaatKhwanID;
    }

    public void setNaatKhwanID(String NaatKhwanID) {
        this.NaatKhwanID = NaatKhwanID;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getNaatKhwanName() {
        return NaatKhwanName;
    }

    public void setNaatKhwanName(String NaatKhwanName) {
        this.NaatKhwanName = NaatKhwanName;
    }

}
