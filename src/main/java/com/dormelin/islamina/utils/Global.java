package com.dormelin.islamina.utils;

public class Global {

    /* ---- Stored values, dialogs, network, formatting ---- */

    /* ---- Prayer times, alarms and notifications ---- */

    /* ---- Screens: fragments, sharing, keyboard, location ---- */

}
