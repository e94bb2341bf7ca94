/*
 * Plain holder for one NaatKhuwan row: two ints and two names, with setters and no checks.
 */
package com.dormelin.islamina.models;

public class NaatKhuwan {

    private int NaatkhwanID;
    private String NaatKhwanName;
    private String NaatKhwanNameUrdu;
    /**
     * NaatCount is kept exactly as it was set. Nothing here keeps it equal to the number of naats
     * actually loaded.
     */
    private int NaatCount;

    public int getNaatkhwanID() {
        return NaatkhwanID;
    }

    public void setNaatkhwanID(int NaatkhwanID) {
        this.NaatkhwanID = NaatkhwanID;
    }

    public String getNaatKhwanName() {
        return NaatKhwanName;
    }

    public void setNaatKhwanName(String NaatKhwanName) {
        this.NaatKhwanName = NaatKhwanName;
    }

    public void setNaatKhwanNameUrdu(String NaatKhwanNameUrdu) {
        this.NaatKhwanNameUrdu = NaatKhwanNameUrdu;
    }

    public int getNaatCount() {
        return NaatCount;
    }

    public void setNaatCount(int NaatCount) {
        this.NaatCount = NaatCount;
    }

}
