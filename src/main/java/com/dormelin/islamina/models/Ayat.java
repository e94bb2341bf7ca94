/*
 * Carries one ayah's numbers and texts from the database to the reader screens. It has no logic
 * beyond getters and setters.
 */
package com.dormelin.islamina.models;

/**
 * One row of quranic_ayat with its 20 translations; selected marks the ayah being recited.
 */
public class Ayat {

    /**
     * ID, SoratNo, AyatNo and Para are ints and read 0 until set, so an object built without them
     * looks like a row numbered 0.
     */
    private int ID;
    private int SoratNo;
    private int AyatNo;
    private int Para;
    /**
     * The two "Arab" fields are kept as text, separate from the int numbers above, and nothing
     * here keeps the two forms in step.
     */
    private String AyatNoArab;
    private String ParaArab;
    /**
     * Arabic and IndoPak are two texts of the ayah. They are kept apart from the 20 translation
     * fields below.
     */
    private String Arabic;
    private String IndoPak;
    /**
     * Each translation has its own field, getter and setter, with no lookup by index. Code that
     * picks a translation must call the matching getter, and a new translation needs a new field
     * plus both accessors.
     */
    private String kanzul_iman;
    private String jalandhry;
    private String irfan_ul_quran;
    private String yusufali;
    private String shakir;
    private String pickthall;
    private String arberry;
    private String muhammad_ibn_rassoul;
    private String bubenheim_elyas;
    private String zaidan;
    private String piccardo;
    private String makarem;
    private String ansarian;
    private String ghomshei;
    private String elhayek;
    private String kuliev;
    private String osmanov;
    private String porokhova;
    private String cortes;
    private String ozturk;
    /**
     * selected is not read from a row: it starts false in every new object. This class never
     * clears it on another Ayat, so moving the mark to a new ayah takes two setSelected calls, one
     * false and one true.
     */
    private boolean selected;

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

    public int getAyatNo() {
        return AyatNo;
    }

    public void setAyatNo(int AyatNo) {
        this.AyatNo = AyatNo;
    }

    public void setPara(int Para) {
        this.Para = Para;
    }

    public void setAyatNoArab(String AyatNoArab) {
        this.AyatNoArab = AyatNoArab;
    }

    public void setParaArab(String ParaArab) {
        this.ParaArab = ParaArab;
    }

    public String getArabic() {
        return Arabic;
    }

    public void setArabic(String Arabic) {
        this.Arabic = Arabic;
    }

    public String getIndoPak() {
        return IndoPak;
    }

    public void setIndoPak(String IndoPak) {
        this.IndoPak = IndoPak;
    }

    public String getKanzul_iman() {
        return kanzul_iman;
    }

    public void setKanzul_iman(String kanzul_iman) {
        this.kanzul_iman = kanzul_iman;
    }

    public String getJalandhry() {
        return jalandhry;
    }

    public void setJalandhry(String jalandhry) {
        this.jalandhry = jalandhry;
    }

    public String getIrfan_ul_quran() {
        return irfan_ul_quran;
    }

    public void setIrfan_ul_quran(String irfan_ul_quran) {
        this.irfan_ul_quran = irfan_ul_quran;
    }

    public String getYusufali() {
        return yusufali;
    }

    public void setYusufali(String yusufali) {
        this.yusufali = yusufali;
    }

    public String getShakir() {
        return shakir;
    }

    public void setShakir(String shakir) {
        this.shakir = shakir;
    }

    public String getPickthall() {
        return pickthall;
    }

    public void setPickthall(String pickthall) {
        this.pickthall = pickthall;
    }

    public String getArberry() {
        return arberry;
    }

    public void setArberry(String arberry) {
        this.arberry = arberry;
    }

    public String getMuhammad_ibn_rassoul() {
        return muhammad_ibn_rassoul;
    }

    public void setMuhammad_ibn_rassoul(String muhammad_ibn_rassoul) {
        this.muhammad_ibn_rassoul = muhammad_ibn_rassoul;
    }

    public String getBubenheim_elyas() {
        return bubenheim_elyas;
    }

    public void setBubenheim_elyas(String bubenheim_elyas) {
        this.bubenheim_elyas = bubenheim_elyas;
    }

    public String getZaidan() {
        return zaidan;
    }

    public void setZaidan(String zaidan) {
        this.zaidan = zaidan;
    }

    public String getPiccardo() {
        return piccardo;
    }

    public void setPiccardo(String piccardo) {
        this.piccardo = piccardo;
    }

    public String getMakarem() {
        return makarem;
    }

    public void setMakarem(String makarem) {
        this.makarem = makarem;
    }

    public String getAnsarian() {
        return ansarian;
    }

    public void setAnsarian(String ansarian) {
        this.ansarian = ansarian;
    }

    public String getGhomshei() {
        return ghomshei;
    }

    public void setGhomshei(String ghomshei) {
        this.ghomshei = ghomshei;
    }

    public String getElhayek() {
        return elhayek;
    }

    public void setElhayek(String elhayek) {
        this.elhayek = elhayek;
    }

    public String getKuliev() {
        return kuliev;
    }

    public void setKuliev(String kuliev) {
        this.kuliev = kuliev;
    }

    public String getOsmanov() {
        return osmanov;
    }

    public void setOsmanov(String osmanov) {
        this.osmanov = osmanov;
    }

    public String getPorokhova() {
        return porokhova;
    }

    public void setPorokhova(String porokhova) {
        this.porokhova = porokhova;
    }

    public String getCortes() {
        return cortes;
    }

    public void setCortes(String cortes) {
        this.cortes = cortes;
    }

    public String getOzturk() {
        return ozturk;
    }

    public void setOzturk(String ozturk) {
        this.ozturk = ozturk;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
