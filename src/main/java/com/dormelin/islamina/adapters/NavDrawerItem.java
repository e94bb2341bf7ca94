/*
 * Holds one drawer row's title and drawable resource id. Both are fixed at construction because
 * there are no setters, and NavDrawerListAdapter reads them each time it binds a row.
 */
package com.dormelin.islamina.adapters;

/**
 * One drawer row: its title and icon resource.
 */
public class NavDrawerItem {

    private String title;
    private int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
