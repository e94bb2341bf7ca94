/*
 * setReferenceControls builds the screen in three steps. It puts the month grid into flCalendar
 * through the child fragment manager, binds a RecyclerView to an empty event list, and posts one
 * request for the events. The events list, the adapter and the progress dialog are fields because
 * the response callback reads them later. On success the callback appends the parsed events and
 * refreshes the adapter. On error it shows a toast, and both paths close the dialog.
 */
package com.dormelin.islamina.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.CaldroidSampleCustomAdapter;
import com.dormelin.islamina.adapters.IslamicEventAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.IslamicEvent;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;
import com.sahaab.hijri.caldroid.CaldroidFragment;
import com.sahaab.hijri.caldroid.CaldroidGridAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Islamic calendar (Home tile): the month grid, its cells drawn by CaldroidSampleCustomAdapter,
 * and below it the Islamic events from Constants.GET_ISLAMIC_EVENT.
 */
public class IslamicCalendarFragment extends Fragment {
    /**
     * The same list instance is held by the adapter, so it is filled in place and never replaced.
     */
    List<IslamicEvent> events;
    /**
     * Created together with events in setReferenceControls; the callback only notifies it.
     */
    IslamicEventAdapter adapter;
    /**
     * Shown after the request is posted and cancelled by whichever callback answers.
     */
    ProgressDialog progressDialog;

    /**
     * The month grid. Public and static so the fragment manager can create it again.
     */
    public static class IslamicCaldroidFragment extends CaldroidFragment {
        @Override
        public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
            // The calendar library asks for a grid adapter for each month it draws. Passing its
            // own data maps lets the custom cells read the same data as the default ones.
            return new CaldroidSampleCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData);
        }
    }

    private void setReferenceControls(View view) {
        // The dialog is only built here; it is shown once the request has been posted.
        progressDialog = Global.getProgessDialog(getActivity(), getActivity().getString(R.string.loading));
        Typeface droidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface droidBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");
        ((TextView) view.findViewById(R.id.tvHeading)).setTypeface(droidBold);
        ((TextView) view.findViewById(R.id.tvEventsHeading)).setTypeface(droidBold);

        // Using the child fragment manager ties the grid to this fragment's lifecycle. replace
        // keeps a single grid in flCalendar when the view is built again.
        getChildFragmentManager().beginTransaction().replace(R.id.flCalendar, new IslamicCaldroidFragment()).commit();

        // A fresh list on each view build, so events from an earlier build are not shown twice.
        events = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvIslamicEvent);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The tap listener does nothing, so rows are display only.
        adapter = new IslamicEventAdapter(getActivity(), events, itemClickListener, droidFont);
        recyclerView.setAdapter(adapter);

        // The answer comes back through the response field below.
        new PostRequestJArray(getActivity(), response, Constants.GET_ISLAMIC_EVENT, "[]").postDataWithoutParameters(true);
        progressDialog.show();
    }

    IResponseJArray response = new IResponseJArray() {
        @Override
        public void jsonResponse(JSONArray jsonArray) {
            // The answer can arrive after the screen is gone; then nothing is shown.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The dialog is closed before parsing, so a parse failure does not leave it on screen.
            progressDialog.cancel();
            // Gson maps each array element to an IslamicEvent by field name; an empty array gives
            // an empty list and an empty event section.
            IslamicEvent[] islamicEvents = new Gson().fromJson(jsonArray.toString(), IslamicEvent[].class);
            // When the result is null, nothing is added and the list stays as it was.
            if (islamicEvents != null) {
                // Appends, so the list order follows the server's order.
                events.addAll(Arrays.asList(islamicEvents));
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void errorResponse(int statusCode, String message) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            progressDialog.cancel();
            // The status code and message are not shown; every failure gives the same toast.
            Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
        }
    };

    // The events are only listed; a tap does nothing.
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_islamic_calendar, container, false);
        setReferenceControls(view);
        return view;
    }
}
