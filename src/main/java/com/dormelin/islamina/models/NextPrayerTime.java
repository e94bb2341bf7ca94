/*
 * One row of the prayer timetables that Global.getPrayerTimeList fills, one object per day.
 */
package com.dormelin.islamina.models;

/**
 * One day of a prayer timetable; all values are display text.
 */
public class NextPrayerTime {

    /**
     * Global writes Date as "EEE, dd MMM" and the times as "hh:mm a". These are text only, so any
     * sorting or arithmetic must parse them first.
     */
    private String Date;
    private String Fajar;
    /**
     * There is no sunset field: Global skips that entry of the day's list and fills Magrib from
     * the entry after it.
     */
    private String Sunrise;
    private String Dohar;
    private String Asr;
    private String Magrib;
    private String Isha;

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getFajar() {
        return Fajar;
    }

    public void setFajar(String Fajar) {
        this.Fajar = Fajar;
    }

    public String getSunrise() {
        return Sunrise;
    }

    public void setSunrise(String Sunrise) {
        this.Sunrise = Sunrise;
    }

    public String getDohar() {
        return Dohar;
    }

    public void setDohar(String Dohar) {
        this.Dohar = Dohar;
    }

    public String getAsr() {
        return Asr;
    }

    public void setAsr(String Asr) {
        this.Asr = Asr;
    }

    public String getMagrib() {
        return Magrib;
    }

    public void setMagrib(String Magrib) {
        this.Magrib = Magrib;
    }

    public String getIsha() {
        return Isha;
    }

    public void setIsha(String Isha) {
        this.Isha = Isha;
    }

}
