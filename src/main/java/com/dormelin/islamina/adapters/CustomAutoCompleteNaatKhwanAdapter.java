/*
 * Offers NaatKhuwan items as auto-complete suggestions. The list, row layout and typeface go
 * unchanged to CustomAutoCompleteAdapter, and this class only says which string stands for an
 * item.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;

import com.dormelin.islamina.models.NaatKhuwan;

import java.util.List;

/**
 * Suggestions by reciter name.
 */
public class CustomAutoCompleteNaatKhwanAdapter extends CustomAutoCompleteAdapter<NaatKhuwan> {

    public CustomAutoCompleteNaatKhwanAdapter(Context context, int resource, List<NaatKhuwan> itemList, Typeface typeface) {
        super(context, resource, itemList, typeface);
    }

    @Override
    protected String getText(NaatKhuwan item) {
        // The reciter's name is the only per-item string this subclass hands to the base adapter.
        return item.getNaatKhwanName();
    }
}
