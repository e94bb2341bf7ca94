/*
 * Keeps the prayer timetable adapter's binding, typeface and click reporting as they are and only
 * swaps the row layout.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.NextPrayerTime;

import java.util.List;

/**
 * The prayer timetable's rows for the Sehr/Iftar timetable: the Sehr (fajar) and Iftar (magrib)
 * columns are shaded by the row layout.
 */
public class NextSehroIftarTimeAdapter extends NextPrayerTimeAdapter {

    public NextSehroIftarTimeAdapter(Context context, List<NextPrayerTime> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        // The Sehr/Iftar layout must keep the view ids of item_rows_next_prayer_time, because the
        // parent's holder looks them up by id.
        super(context, itemList, iItemClickedPosition, typeface, R.layout.item_rows_next_sehro_iftar_time);
    }
}
