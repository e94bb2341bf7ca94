/*
 * Holds one dua category: its int id, its title and the id list that links it to dua details.
 */
package com.dormelin.islamina.models;

/**
 * DuaIds is a comma-separated list of dua_details IDs, e.g. "3,7,12".
 */
public class DuaCategory {

    private int CatID;
    private String Title;
    /**
     * The class neither splits nor checks the list. Splitting "3,7,12" on commas gives "3", "7"
     * and "12" as text, and each still needs converting to an int.
     */
    private String DuaIds;

    public int getCatID() {
        return CatID;
    }

    public void setCatID(int CatID) {
        this.CatID = CatID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDuaIds() {
        return DuaIds;
    }

    public void setDuaIds(String DuaIds) {
        this.DuaIds = DuaIds;
    }

}
