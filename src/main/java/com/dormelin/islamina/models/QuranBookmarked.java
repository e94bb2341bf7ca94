/*
 * Plain holder for one bookmark: ints for position, mode and display choices plus three names. It
 * has getters and setters only.
 */
package com.dormelin.islamina.models;

/**
 * One row of quran_bookmark. Extra is 185 for the surah reader and 186 for the para reader.
 */
public class QuranBookmarked {

    private int BookmarkID;
    private int SoratNo;
    /**
     * StartCounter and EndCounter are stored exactly as given; nothing here checks their order or
     * range.
     */
    private int StartCounter;
    private int EndCounter;
    /**
     * ScrollPosition and RvPosition are two separate ints, and both read 0 until set.
     */
    private int ScrollPosition;
    private int RvPosition;
    private int WhichWise;
    private int Translation;
    /**
     * Readers branch on this value. An Extra that was never set reads 0, which is neither 185 nor
     * 186.
     */
    private int Extra;
    private int Font;
    /**
     * The three names read null until set, so a bookmark built without them has nothing to
     * display.
     */
    private String SurahName;
    private String ParaName;
    private String SurahNameEnglish;

    public void setBookmarkID(int BookmarkID) {
        this.BookmarkID = BookmarkID;
    }

    public int getSoratNo() {
        return SoratNo;
    }

    public void setSoratNo(int SoratNo) {
        this.SoratNo = SoratNo;
    }

    public int getStartCounter() {
        return StartCounter;
    }

    public void setStartCounter(int StartCounter) {
        this.StartCounter = StartCounter;
    }

    public int getEndCounter() {
        return EndCounter;
    }

    public void setEndCounter(int EndCounter) {
        this.EndCounter = EndCounter;
    }

    public int getScrollPosition() {
        return ScrollPosition;
    }

    public void setScrollPosition(int ScrollPosition) {
        this.ScrollPosition = ScrollPosition;
    }

    public int getRvPosition() {
        return RvPosition;
    }

    public void setRvPosition(int RvPosition) {
        this.RvPosition = RvPosition;
    }

    public int getWhichWise() {
        return WhichWise;
    }

    public void setWhichWise(int WhichWise) {
        this.WhichWise = WhichWise;
    }

    public int getTranslation() {
        return Translation;
    }

    public void setTranslation(int Translation) {
        this.Translation = Translation;
    }

    public int getExtra() {
        return Extra;
    }

    public void setExtra(int Extra) {
        this.Extra = Extra;
    }

    public int getFont() {
        return Font;
    }

    public void setFont(int Font) {
        this.Font = Font;
    }

    public String getSurahName() {
        return SurahName;
    }

    public void setSurahName(String SurahName) {
        this.SurahName = SurahName;
    }

    public String getParaName() {
        return ParaName;
    }

    public void setParaName(String ParaName) {
        this.ParaName = ParaName;
    }

    public String getSurahNameEnglish() {
        return SurahNameEnglish;
    }

    public void setSurahNameEnglish(String SurahNameEnglish) {
        this.SurahNameEnglish = SurahNameEnglish;
    }

}
