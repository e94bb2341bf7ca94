// Stand-in for com.sahaab.hijri.caldroid.CaldroidFragment (a Hijri fork of the Caldroid calendar
// library, not served here), as a support-library Fragment. It shows one month (Gregorian; this
// month first) under a title with buttons to the previous and next month, as a 7-column grid whose
// cells come from getNewDatesGridAdapter, which a subclass may override to draw its own cells.
package com.sahaab.hijri.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class CaldroidFragment extends Fragment {

    static final String DISABLE_DATES = "disableDates";
    static final String SELECTED_DATES = "selectedDates";
    static final String MIN_DATE_TIME = "minDateTime";
    static final String MAX_DATE_TIME = "maxDateTime";

    /** Cell looks that grid adapters read; -1 means the adapter's own background. */
    public static int disabledTextColor = Color.GRAY;
    public static int disabledBackgroundDrawable = -1;
    public static int selectedBackgroundDrawable = -1;
    public static int selectedTextColor = Color.WHITE;

    protected int month;
    protected int year;
    protected HashMap<String, Object> extraData = new HashMap<>();

    private TextView title;
    private GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        month = now.get(Calendar.MONTH) + 1;
        year = now.get(Calendar.YEAR);

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(inflater.getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(inflater.getContext());
        previous.setText("<");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        });
        Button next = new Button(inflater.getContext());
        next.setText(">");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        });
        title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        header.addView(previous);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        root.addView(header);

        LinearLayout weekDays = new LinearLayout(inflater.getContext());
        String[] names = new DateFormatSymbols(Locale.US).getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView name = new TextView(inflater.getContext());
            name.setGravity(Gravity.CENTER);
            name.setTextColor(Color.DKGRAY);
            name.setText(names[day]);
            weekDays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(weekDays);

        grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        root.addView(grid);
        showMonth(0);
        return root;
    }

    private void showMonth(int step) {
        Calendar shown = Calendar.getInstance();
        shown.clear();
        shown.set(year, month - 1, 1);
        shown.add(Calendar.MONTH, step);
        month = shown.get(Calendar.MONTH) + 1;
        year = shown.get(Calendar.YEAR);
        title.setText(new DateFormatSymbols(Locale.US).getMonths()[month - 1] + " " + year);
        grid.setAdapter(getNewDatesGridAdapter(month, year));
    }

    /** The adapter of the grid of that month; override to draw other cells. */
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

    /** What grid adapters read: no dates are disabled or selected, and there are no bounds. */
    public HashMap<String, Object> getCaldroidData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put(DISABLE_DATES, new ArrayList<DateTime>());
        data.put(SELECTED_DATES, new ArrayList<DateTime>());
        data.put(MIN_DATE_TIME, null);
        data.put(MAX_DATE_TIME, null);
        return data;
    }
}
