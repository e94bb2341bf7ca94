package com.dormelin.islamina.customlibraries;

/**
 * Fiqah (juristic school for Asr) as stored under KEY_FIQAH. 0, the stored default, is Shafi.
 */
public class PrayerTimeConstant {

    // Asr when an object's shadow is once its length (Shafi, Maliki, Hanbali)
    public static final int Shafi = 0;
    // Asr when an object's shadow is twice its length
    public static final int Hanfi = 1;
}
