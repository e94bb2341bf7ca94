/*
 * One row of the nawafil timetable that Global.getNawafilPrayerTime fills, one object per day.
 */
package com.dormelin.islamina.models;

/**
 * One day of the nawafil timetable; all values are display text.
 */
public class NawafilTime {

    /**
     * Global writes Date in the "EEE, dd MMM" form and the four times in the "hh:mm a" form.
     * Nothing here parses them, so comparing two rows needs parsing first.
     */
    private String Date;
    private String Tahajjud;
    private String Ishraq;
    private String Chast;
    private String Awwabin;

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getTahajjud() {
        return Tahajjud;
    }

    public void setTahajjud(String Tahajjud) {
        this.Tahajjud = Tahajjud;
    }

    public String getIshraq() {
        return Ishraq;
    }

    public void setIshraq(String Ishraq) {
        this.Ishraq = Ishraq;
    }

    public String getChast() {
        return Chast;
    }

    public void setChast(String Chast) {
        this.Chast = Chast;
    }

    public String getAwwabin() {
        return Awwabin;
    }

    public void setAwwabin(String Awwabin) {
        this.Awwabin = Awwabin;
    }

}
