/*
 * Plain holder for a surah or para row, with getters and setters and no checks.
 */
package com.dormelin.islamina.models;

/**
 * One row of quranic_surahs, or of quranic_para when DataBaseHelper.getAllSurah(false) reads it
 * (para rows get empty audio addresses).
 */
public class Surah {

    /**
     * ID and SoratNo are ints and read 0 until set.
     */
    private int ID;
    private int SoratNo;
    private String Name;
    private String English;
    private String Arabic;
    /**
     * ParaNumber is text, not an int, so it is shown as stored and needs parsing before any
     * arithmetic.
     */
    private String ParaNumber;
    /**
     * For para rows the three audio fields are empty, so an empty value means that row has no
     * audio to play.
     */
    private String ArabicAudio;
    private String UrduAudio;
    private String EnglishAudio;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getSoratNo() {
        return SoratNo;
    }

    public void setSoratNo(int SoratNo) {
        this.SoratNo = SoratNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getEnglish() {
        return English;
    }

    public void setEnglish(String English) {
        this.English = English;
    }

    public String getArabic() {
        return Arabic;
    }

    public void setArabic(String Arabic) {
        this.Arabic = Arabic;
    }

    public String getParaNumber() {
        return ParaNumber;
    }

    public void setParaNumber(String ParaNumber) {
        this.ParaNumber = ParaNumber;
    }

    public String getArabicAudio() {
        return ArabicAudio;
    }

    public void setArabicAudio(String ArabicAudio) {
        this.ArabicAudio = ArabicAudio;
    }

    public String getUrduAudio() {
        return UrduAudio;
    }

    public void setUrduAudio(String UrduAudio) {
        this.UrduAudio = UrduAudio;
    }

    public String getEnglishAudio() {
        return EnglishAudio;
    }

    public void setEnglishAudio(String EnglishAudio) {
        this.EnglishAudio = EnglishAudio;
    }

}
