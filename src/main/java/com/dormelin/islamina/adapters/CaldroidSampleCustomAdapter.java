/*
 * Draws one Caldroid calendar cell per grid position, reusing the given view or inflating
 * R.layout.custom_cell. getView styles the day number and background in a fixed order: gray when
 * the month differs from b, then disabled styling, then selected styling. A plain or red-bordered
 * background is set only when neither of those applies. The day text is written last, and the
 * finished cell is passed to a(...).
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.sahaab.hijri.caldroid.CaldroidFragment;
import com.sahaab.hijri.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.HashMap;

/**
 * Calendar grid adapter that draws each date cell from
 * {@code R.layout.custom_cell}.
 */
public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

	public CaldroidSampleCustomAdapter(Context context, int month, int year,
			HashMap<String, Object> caldroidData,
			HashMap<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) d
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_cell, null);
		}
		
		int topPadding = convertView.getPaddingTop();
		int leftPadding = convertView.getPaddingLeft();
		int bottomPadding = convertView.getPaddingBottom();
		int rightPadding = convertView.getPaddingRight();

		TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
		TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);

		// Black is the reset value, because a recycled cell may still carry gray, disabled or
		// selected text color.
		tv1.setTextColor(Color.BLACK);

		// Get date corresponding to position
		DateTime dateTime = a.get(position);
		
		Resources resource = d.getResources();

		
		// Find out which month the date is in
		Integer month = dateTime.getMonth();
		boolean fromMonth = true;
		// The date's month number is compared with b, and any mismatch grays the text below.
		if (month.intValue() != b) {
			fromMonth = false;
		}
		
		// Set color of the dates in previous / next month
		if (!fromMonth) {
				tv1.setTextColor(resource
						.getColor(R.color.caldroid_darker_gray));
		}

		// Customize for disabled dates and date outside min/max dates
		boolean shouldResetDisabledView = false, shouldResetSelectedView = false;
		// A date is disabled when it is before i, after j, or found in e. A null bound or list is
		// skipped, so with all three null every date stays enabled.
		boolean shouldBeDisabled = (i != null && dateTime
				.lt(i))
				|| (j != null && dateTime.gt(j))
						|| (e != null && e
								.indexOf(dateTime) != -1);
		if (shouldBeDisabled) {
			tv1.setTextColor(CaldroidFragment.disabledTextColor);
			// A value of -1 means no custom disabled drawable is set, so the bundled disable_cell
			// is used instead.
			if (CaldroidFragment.disabledBackgroundDrawable == -1) {
				convertView.setBackgroundResource(R.drawable.disable_cell);
			} else {
				convertView
						.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
			}
			// A disabled date equal to a() gets a red border on gray, which replaces the drawable
			// chosen just above.
			if (dateTime.equals(a())) {
				convertView
						.setBackgroundResource(R.drawable.red_border_gray_bg);
			}
			shouldResetDisabledView = true;
		}

		// Customize for selected dates
		if (f != null
				&& f.indexOf(dateTime) != -1) {
			// This block runs after the disabled block, so a date that is both disabled and
			// selected ends with the selected background and text color.
			if (CaldroidFragment.selectedBackgroundDrawable != -1) {
				convertView
						.setBackgroundResource(CaldroidFragment.selectedBackgroundDrawable);
			} else {
				convertView.setBackgroundColor(resource
						.getColor(R.color.caldroid_sky_blue));
			}

			tv1.setTextColor(CaldroidFragment.selectedTextColor); 

			shouldResetSelectedView = true;
		}

		// Plain cells get the default background, with a red border on today
		if (!shouldResetDisabledView && !shouldResetSelectedView) {
			convertView
					.setBackgroundResource(dateTime
							.equals(a()) ? R.drawable.red_border
							: R.drawable.cell_bg);
		}

		// Set text
		tv1.setText("" + dateTime.getDay());
		tv2.setText("Hi");

		a(dateTime,convertView,tv1);
		

		return convertView;
	}
}
