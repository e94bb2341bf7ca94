/*
 * Shows mosques near the device's last known location as a list and as map markers, using a
 * Foursquare venue search within 2000 m. The flow runs like this: setReferenceControls checks
 * permission and reads the last location, builds the adapter over the shared venues list, and
 * starts the search. The response callback appends venues, sorts them by their distance field,
 * refreshes the list and requests the map. onMapReady adds a marker per venue and centres on the
 * first. The activity captured at view creation is used in the permission check and the location
 * callback, instead of calling getActivity() each time.
 */
package com.dormelin.islamina.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.HalalRestaurantOtherCountrysAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponse;
import com.dormelin.islamina.models.HalalRestuarntForesquare;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the fragment can hand itself to getMapAsync after the venues
 * are sorted.
 */
public class MasjidFinderOtherCountrysFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Venues shared by the adapter, the row click listener and onMapReady, all by index. The list
     * is filled and re-sorted in place, so it stays the same object the adapter holds.
     */
    List<HalalRestuarntForesquare.Venue> venues;
    HalalRestaurantOtherCountrysAdapter adapter;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    SupportMapFragment mapFragment;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set in setReferenceControls. The location callback uses this stored reference and checks
     * isFinishing on it before touching the UI.
     */
    Activity activity;


    /**
     * The dialog, the venue list and the layout manager are all created before the permission
     * check, so they exist even when that check returns early.
     */
    private void setReferenceControls(View view) {
        activity = getActivity();
        progressDialog = Global.getProgessDialog(getActivity(), getActivity().getString(R.string.loading));
        Global.showAds(getActivity(), "masjid");
        venues = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rvHalalRest);
        Typeface droidBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        ((TextView) view.findViewById(R.id.heading2)).setTypeface(droidBold);
        ((TextView) view.findViewById(R.id.heading2)).setText("Masjid Finder");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);


        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // Denies only when both fine and coarse permission are refused. The return also skips
        // wiring the list/map toggle below.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "Please accept location permission to get Mosques Finder", Toast.LENGTH_LONG).show();
            return;
        }

        if (mFusedLocationClient != null && activity != null)
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Skips the search when the activity is finishing or no cached fix is
                            // available, and shows the GPS/Wi-Fi message instead.
                            if (activity != null && !activity.isFinishing() && location != null) {
                                adapter = new HalalRestaurantOtherCountrysAdapter(activity, venues, itemClickListener, droidBold, location,false);
                                recyclerView.setAdapter(adapter);
                                // The search starts after the adapter is attached, so the response
                                // has an adapter to notify.
                                webCallNearestMasjids(location);

                            } else {
                                Toast.makeText(activity, "No Location found. Please turn on GPS/WIFI", Toast.LENGTH_LONG).show();

                            }

                        }
                    });


        ((ImageView) view.findViewById(R.id.ivView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between list and map and sets the icon to the other view. It does
                // nothing while the map fragment has no view.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (mapFragment.getView() == null) return;
                    recyclerView.setVisibility(View.GONE);
                    mapFragment.getView().setVisibility(View.VISIBLE);
                    ((ImageView) view).setImageResource(R.mipmap.icon_list_view);
                } else {
                    if (mapFragment.getView() == null) return;
                    recyclerView.setVisibility(View.VISIBLE);
                    mapFragment.getView().setVisibility(View.GONE);
                    ((ImageView) view).setImageResource(R.mipmap.icon_map_view);
                }
            }
        });

    }

    /**
     * Callback handed to PostRequest. Errors cancel the dialog and show a generic message; any
     * exception raised inside the handler is swallowed.
     */
    IResponse response = new IResponse() {
        @Override
        public void errorResponse(int status, String message) {
            try {
                if (progressDialog != null) progressDialog.cancel();
                Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
            } catch (Exception e) {

            }

        }

        @Override
        public void jsonResponse(JSONObject json) {

            Gson gson = new Gson();
            try {
                HalalRestuarntForesquare responseobj = gson.fromJson(json.toString(), HalalRestuarntForesquare.class);
                // The venues are appended to the list the adapter holds. A parse failure or a
                // missing response.venues throws here and is handled as a failed request.
                venues.addAll(responseobj.response.venues);
                // UI work is skipped once the activity is gone or finishing, even though the
                // venues were already appended.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (venues != null && venues.size() > 0) {
                        // Sorts the whole list, including venues from earlier responses, nearest
                        // first. Example: distances 350 and 1200 give 350 − 1200 = −850, so the
                        // 350 m venue comes first. This runs before the notify and the map
                        // request, so both see the sorted order.
                        Collections.sort(venues, new Comparator<HalalRestuarntForesquare.Venue>() {
                            //sorting in ascending order based on distance of venue from my current location
                            public int compare(HalalRestuarntForesquare.Venue venue1, HalalRestuarntForesquare.Venue venue2) {
                                return venue1.location.distance - venue2.location.distance;
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }

                    if (progressDialog != null) progressDialog.cancel();

                    // Each response requests the map again, and onMapReady adds markers for the
                    // full list every time.
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(MasjidFinderOtherCountrysFragment.this);
                    }

                }

            } catch (Exception e) {
                errorResponse(0, e.toString());
            }
        }
    };

    /**
     * Example with lat 24.7 and lng 46.6: the query ends with
     * "ll=24.7,46.6&radius=2000&categoryId=…", which searches 2000 metres around the device. No
     * ranking is requested, so nearest-first order comes from the local sort in jsonResponse.
     */
    private void webCallNearestMasjids(Location currentLocation) {
        String url = Constants.FOURSQUARE_URL + "client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v=20180323&ll=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&radius=2000&categoryId=4bf58dd8d48988d138941735";
        PostRequest postRequest = new PostRequest(getActivity(), response, url, "[]");
        // Sent with a "[]" body. The loading dialog is shown afterwards, unless it is already
        // visible.
        postRequest.postDataWithoutParametersAbsoluteUrl();
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_halal_restaurant, container, false);
        setReferenceControls(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the loading dialog together with the view, so it cannot stay on screen
        // afterwards.
        if (progressDialog != null) progressDialog.cancel();
    }


    /**
     * The adapter reports a row position. The venue's coordinates and encoded name form a geo URI,
     * for example "geo:0,0?q=21.42,39.82(label)". The intent is limited to the maps app package,
     * and a missing app is reported with a toast.
     */
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            // An empty list means there is no venue to open, so the click is ignored.
            if (venues == null || venues.size() <= 0) {
                return;
            }
            try {
                String uri = "geo:0,0?q=" + venues.get(position).location.lat + "," + venues.get(position).location.lng + "(" + Global.encodeMapLabel(venues.get(position).name) + ")";
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Please install google map application", Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            if (googleMap != null && venues != null && venues.size() > 0) {
                for (int i = 0; i < venues.size(); i++) {
                    LatLng latlng = new LatLng(venues.get(i).location.lat, venues.get(i).location.lng);
                    // The snippet shows the venue's street address, and every marker uses the
                    // mosque icon.
                    googleMap.addMarker(new MarkerOptions().position(latlng).snippet(venues.get(i).location.address).title(venues.get(i).name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_marker_masjid)));
                }

                // Index 0 is the nearest venue because of the distance sort. The camera jumps
                // there first, then animates to zoom level 15.
                LatLng nearest = new LatLng(venues.get(0).location.lat, venues.get(0).location.lng);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(nearest));

                // Animates the camera to zoom level 15 on the nearest mosque
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(nearest, 15));


                // Opens the tapped marker's own position and title in the maps app, without
                // looking the venue up in the list.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (marker == null) return;
                        try {
                            String uri = "geo:0,0?q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "(" + Global.encodeMapLabel(marker.getTitle()) + ")";
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "Please install google map application", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        } catch (Exception ex) {

        }

    }
}
