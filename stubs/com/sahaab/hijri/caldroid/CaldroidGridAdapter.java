// Stand-in for com.sahaab.hijri.caldroid.CaldroidGridAdapter (a Hijri fork of the Caldroid calendar
// library, not served here). It holds the dates of one month's grid, whole weeks from Sunday
// (Gregorian), and draws each as a cell with its day number. Its members carry the short names the
// app's CaldroidSampleCustomAdapter uses.
package com.sahaab.hijri.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CaldroidGridAdapter extends BaseAdapter {

    /** The context. */
    protected Context d;
    /** The grid's dates in order, including the days of the neighbouring months. */
    protected ArrayList<DateTime> a;
    /** The month shown, 1 to 12. */
    protected int b;
    /** The earliest and latest date that may be chosen; null for no bound. */
    protected DateTime i, j;
    /** The disabled and the selected dates. */
    protected ArrayList<DateTime> e, f;

    @SuppressWarnings("unchecked")
    public CaldroidGridAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData,
                               HashMap<String, Object> extraData) {
        this.d = context;
        this.b = month;
        this.e = (ArrayList<DateTime>) caldroidData.get(CaldroidFragment.DISABLE_DATES);
        this.f = (ArrayList<DateTime>) caldroidData.get(CaldroidFragment.SELECTED_DATES);
        this.i = (DateTime) caldroidData.get(CaldroidFragment.MIN_DATE_TIME);
        this.j = (DateTime) caldroidData.get(CaldroidFragment.MAX_DATE_TIME);
        this.a = monthGrid(month, year);
    }

    private static ArrayList<DateTime> monthGrid(int month, int year) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        Calendar nextMonth = (Calendar) day.clone();
        nextMonth.add(Calendar.MONTH, 1);
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        ArrayList<DateTime> dates = new ArrayList<>();
        // Whole weeks until the month has ended.
        while (day.before(nextMonth) || dates.size() % 7 != 0) {
            dates.add(DateTime.forDateOnly(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /** Today's date. */
    protected DateTime a() {
        Calendar now = Calendar.getInstance();
        return DateTime.forDateOnly(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The last touch on a cell: per-date backgrounds and text colours would go here. This app sets
     * none, so the cell stays as drawn.
     */
    protected void a(DateTime dateTime, View cell, TextView text) {
    }

    @Override
    public int getCount() {
        return a.size();
    }

    @Override
    public Object getItem(int position) {
        return a.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(d);
        DateTime dateTime = a.get(position);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setText("" + dateTime.getDay());
        cell.setTextColor(dateTime.getMonth() == b ? Color.BLACK : Color.GRAY);
        cell.setBackgroundColor(dateTime.equals(a()) ? Color.rgb(255, 220, 220) : Color.WHITE);
        a(dateTime, cell, cell);
        return cell;
    }
}
