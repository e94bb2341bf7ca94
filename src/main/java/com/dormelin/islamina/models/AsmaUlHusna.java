/*
 * Plain data holder for one name entry: an int number and four texts, each with a getter and
 * setter and no checks.
 */
package com.dormelin.islamina.models;

public class AsmaUlHusna {

    /**
     * Number reads 0 until set, and the four strings read null, so a screen must allow for entries
     * that were never filled.
     */
    private int Number;
    private String Name;
    private String Meaning;
    private String Translation;
    private String Explanation;

    public int getNumber() {
        return Number;
    }

    public void setNumber(int Number) {
        this.Number = Number;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMeaning() {
        return Meaning;
    }

    public void setMeaning(String Meaning) {
        this.Meaning = Meaning;
    }

    public String getTranslation() {
        return Translation;
    }

    public void setTranslation(String Translation) {
        this.Translation = Translation;
    }

    public String getExplanation() {
        return Explanation;
    }

    public void setExplanation(String Explanation) {
        this.Explanation = Explanation;
    }

}
