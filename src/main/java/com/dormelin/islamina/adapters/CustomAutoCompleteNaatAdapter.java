/*
 * Offers PopularNaat items as auto-complete suggestions. The list, row layout and typeface go
 * unchanged to CustomAutoCompleteAdapter, and this class only says which string stands for an
 * item.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;

import com.dormelin.islamina.models.PopularNaat;

import java.util.List;

/**
 * Suggestions by naat title.
 */
public class CustomAutoCompleteNaatAdapter extends CustomAutoCompleteAdapter<PopularNaat> {

    public CustomAutoCompleteNaatAdapter(Context context, int resource, List<PopularNaat> itemList, Typeface typeface) {
        super(context, resource, itemList, typeface);
    }

    @Override
    protected String getText(PopularNaat item) {
        // The naat title is the only per-item string this subclass hands to the base adapter.
        return item.getNaatTitle();
    }
}
