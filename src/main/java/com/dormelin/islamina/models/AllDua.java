/*
 * Plain data holder for one dua record: each field has a getter and a setter that store and return
 * values as given, with no validation or conversion. Reference fields stay null and the two int
 * fields stay 0 until they are set.
 */
package com.dormelin.islamina.models;

public class AllDua {

    private String Title;
    private String RomanTitle;
    private String UrduTitle;
    private String HWPath;
    private int DuaId;
    /**
     * Kept as an int rather than a boolean, so the setter accepts any integer and the getter
     * returns it unchanged.
     */
    private int RamadanSwitch;
    /**
     * Both date fields are plain strings; nothing here parses them or checks their format.
     */
    private String RamadanDate;
    private String TodayDate;

    public int getDuaId() {
        return DuaId;
    }

    public String getHWPath() {
        return HWPath;
    }

    public String getRamadanDate() {
        return RamadanDate;
    }


    public int getRamadanSwitch() {
        return RamadanSwitch;
    }

    public String getRomanTitle() {
        return RomanTitle;
    }

    public String getTitle() {
        return Title;
    }

    public String getTodayDate() {
        return TodayDate;
    }

    public String getUrduTitle() {
        return UrduTitle;
    }

    public void setDuaId(int DuaId) {
        this.DuaId = DuaId;
    }

    public void setHWPath(String HWPath) {
        this.HWPath = HWPath;
    }

    public void setRamadanDate(String RamadanDate) {
        this.RamadanDate = RamadanDate;
    }

    public void setRamadanSwitch(int RamadanSwitch) {
        this.RamadanSwitch = RamadanSwitch;
    }

    public void setRomanTitle(String RomanTitle) {
        this.RomanTitle = RomanTitle;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setTodayDate(String TodayDate) {
        this.TodayDate = TodayDate;
    }

    public void setUrduTitle(String UrduTitle) {
        this.UrduTitle = UrduTitle;
    }

}
