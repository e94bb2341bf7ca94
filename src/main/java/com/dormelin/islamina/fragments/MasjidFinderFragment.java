/*
 * Shows mosques near the device's last known location, both as a list and as map markers.
 * onCreateView inflates the layout and calls setReferenceControls, which wires the views, checks
 * location permission and asks the fused location client for the last location. On success it
 * builds the adapter over the shared places list and starts a Places search. The response callback
 * appends the results to places, refreshes the adapter, closes the progress dialog and requests
 * the map; onMapReady then adds one marker per place and centres on the first one. Tapping a list
 * row or a marker's info window opens that spot in the maps app through a geo: intent.
 */
package com.dormelin.islamina.fragments;

import android.Manifest;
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
import com.dormelin.islamina.adapters.HalalRestaurantAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.interfaces.IResponse;
import com.dormelin.islamina.models.HalalRestuarnt;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the fragment can pass itself to getMapAsync once results have
 * arrived.
 */
public class MasjidFinderFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Search results in the order the service returned them. The adapter, the row click listener
     * and onMapReady all read this same list by index, so it is filled in place and never
     * replaced.
     */
    List<HalalRestuarnt.Result> places;
    // What the Places search asks for and the map marker; HalalRestuarntFragment sets its own.
    protected String placesSearch = "type=mosque";
    /**
     * Resource id given to BitmapDescriptorFactory.fromResource for every marker that onMapReady
     * adds.
     */
    protected int markerIcon = R.mipmap.icon_map_marker_masjid;
    HalalRestaurantAdapter adapter;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    SupportMapFragment mapFragment;
    private FusedLocationProviderClient mFusedLocationClient;


    /**
     * Called once per view creation. The dialog, the list and the layout manager are set up before
     * the permission check, so they exist even when that check returns early.
     */
    private void setReferenceControls(View view) {

        progressDialog = Global.getProgessDialog(getActivity(), getActivity().getString(R.string.loading));
        Global.showAds(getActivity(), "masjid");
        // Created before any location or network work starts, so the callbacks below never see a
        // null list.
        places = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rvHalalRest);
        Typeface droidBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");


        ((TextView) view.findViewById(R.id.heading2)).setTypeface(droidBold);
        ((TextView) view.findViewById(R.id.heading2)).setText("Masjid Finder");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        // The map is declared inside this fragment's layout, so it is found through the child
        // fragment manager, not the activity's.
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);


        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // Passes if either fine or coarse permission is granted. Only when both are denied does it
        // toast and return. That early return also skips wiring the list/map toggle further down.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Please accept location permission to get Mosques Finder", Toast.LENGTH_LONG).show();
            return;
        }

        // getLastLocation gives the cached fix, which can be null. The listener is bound to the
        // activity, so it is dropped when that activity stops.
        if (mFusedLocationClient != null && getActivity() != null)
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (getActivity() != null && location != null) {
                                // The adapter is created only once a location exists, because it
                                // takes that location along with the shared places list and the
                                // row click listener.
                                adapter = new HalalRestaurantAdapter(getActivity(), places, itemClickListener, droidBold, location);
                                recyclerView.setAdapter(adapter);
                                // The search starts only after the adapter is set, so jsonResponse
                                // has an adapter to notify.
                                webCallNearestPlaces(location);

                            } else {
                                Toast.makeText(getActivity(), "No Location found. Please turn on GPS/WIFI", Toast.LENGTH_LONG).show();

                            }

                        }
                    });


        ((ImageView) view.findViewById(R.id.ivView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps which of the list and the map is visible, and sets the button icon to the
                // view you would switch to next. If the map fragment has no view yet, nothing
                // changes.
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
     * Callback handed to PostRequest. On error it cancels the dialog and shows a generic message;
     * any exception there, such as getActivity() returning null after detach, is swallowed.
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
                // Results are appended, not replaced. If the JSON has no results array, addAll
                // throws and the request is handled as a failed one.
                HalalRestuarnt responseobj = gson.fromJson(json.toString(), HalalRestuarnt.class);
                places.addAll(responseobj.results);

                // Results are still added to places after the activity is gone, but UI updates
                // only happen while it is alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (places != null && places.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }

                    if (progressDialog != null) progressDialog.cancel();

                    // Requested only after the list is filled, so onMapReady sees the results.
                    // Each response requests it again, and markers are added for the whole list
                    // each time.
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(MasjidFinderFragment.this);
                    }

                }

            } catch (Exception e) {
                errorResponse(0, e.toString());
            }
        }
    };

    /**
     * Example with lat 24.7 and lng 46.6: the query reads
     * "location=24.7,46.6&rankby=distance&type=mosque&key=…". With rankby=distance the service
     * lists the nearest place first, which onMapReady relies on.
     */
    private void webCallNearestPlaces(Location currentLocation) {
        String url = Constants.GOOGLE_PLACES_URL + "location=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&rankby=distance&" + placesSearch + "&key=YOUR_GOOGLE_PLACES_API_KEY";
        PostRequest postRequest = new PostRequest(getActivity(), response, url, "[]");
        // Sent with a "[]" body. The dialog is shown afterwards, unless it is already on screen.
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
        // Closes the loading dialog so it does not outlive the fragment's view.
        if (progressDialog != null) progressDialog.cancel();
    }


    /**
     * The adapter reports a row position. The geo URI pins that place's coordinates with its
     * encoded name as label, for example "geo:0,0?q=21.42,39.82(label)". The intent is limited to
     * the maps app package; if that app is missing, the failure becomes a toast.
     */
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int position) {
            if (places == null || places.size() <= 0) {
                return;
            }
            try {
                String uri = "geo:0,0?q=" + places.get(position).geometry.location.lat + "," + places.get(position).geometry.location.lng + "(" + Global.encodeMapLabel(places.get(position).name) + ")";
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
            if (googleMap != null && places != null && places.size() > 0) {
                for (int i = 0; i < places.size(); i++) {
                    LatLng latlng = new LatLng(places.get(i).geometry.location.lat, places.get(i).geometry.location.lng);
                    googleMap.addMarker(new MarkerOptions().position(latlng).snippet(places.get(i).vicinity).title(places.get(i).name).icon(BitmapDescriptorFactory.fromResource(markerIcon)));
                }

                // Index 0 is taken as the nearest because the search ranks by distance. moveCamera
                // jumps there at once, then animateCamera zooms in to level 15.
                LatLng nearest = new LatLng(places.get(0).geometry.location.lat, places.get(0).geometry.location.lng);
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(nearest));

                // Animates the camera to zoom level 15 on the nearest mosque
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(nearest, 15));


                // Reads the marker's own position and title, so it needs no index into places.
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
