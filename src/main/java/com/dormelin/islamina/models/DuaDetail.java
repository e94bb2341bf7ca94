/*
 * Plain holder for one dua: an int id and six texts, with getters and setters and no checks.
 */
package com.dormelin.islamina.models;

public class DuaDetail {

    /**
     * DuaId reads 0 until set. The text fields read null.
     */
    private int DuaId;
    private String Title;
    /**
     * Title and UrduTitle are separate fields, as are the three dua texts. A screen picks the
     * language it shows by calling the matching getter.
     */
    private String UrduTitle;
    private String DuaArabic;
    private String DuaUrdu;
    private String DuaEnglish;
    private String Category;

    public int getDuaId() {
        return DuaId;
    }

    public void setDuaId(int DuaId) {
        this.DuaId = DuaId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getUrduTitle() {
        return UrduTitle;
    }

    public void setUrduTitle(String UrduTitle) {
        this.UrduTitle = UrduTitle;
    }

    public String getDuaArabic() {
        return DuaArabic;
    }

    public void setDuaArabic(String DuaArabic) {
        this.DuaArabic = DuaArabic;
    }

    public String getDuaUrdu() {
        return DuaUrdu;
    }

    public void setDuaUrdu(String DuaUrdu) {
        this.DuaUrdu = DuaUrdu;
    }

    public String getDuaEnglish() {
        return DuaEnglish;
    }

    public void setDuaEnglish(String DuaEnglish) {
        this.DuaEnglish = DuaEnglish;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }

}
