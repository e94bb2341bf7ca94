/*
 * Finds halal restaurants near the device's last known location and shows them either as a list or
 * as markers on a map. setReferenceControls wires the views, checks location permission and asks
 * the fused location client for the last fix. When a fix arrives it builds the adapter and calls
 * webCallNearestHalalRestaurant, whose JSON response fills and sorts the shared venues list and
 * then requests the map. onMapReady drops a marker per venue, and tapping a list row or an info
 * window opens the Google Maps app at that venue.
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

public class HalalRestuarntOtherCountrysFragment extends Fragment implements OnMapReadyCallback{

    RecyclerView recyclerView;
    /**
     * Created empty in setReferenceControls and given to the adapter, then filled and sorted by
     * jsonResponse; onMapReady and itemClickListener read it by index.
     */
    List<HalalRestuarntForesquare.Venue> venues;
    ProgressDialog progressDialog;
    Activity activity;
    private FusedLocationProviderClient mFusedLocationClient;
    SupportMapFragment mapFragment ;
    /**
     * Built only inside the location callback, which is also where the web call starts, so it
     * exists before jsonResponse calls notifyDataSetChanged on it.
     */
    HalalRestaurantOtherCountrysAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.activity_halal_restaurant, container, false);

        setReferenceControls(view);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a dialog that may still be showing when the view goes away mid-request.
        if (progressDialog != null) progressDialog.cancel();
    }

    /**
     * The position is an index into venues, so it matches the adapter's rows only while the
     * adapter shows that same sorted list.
     */
    IItemClickedPosition itemClickListener=new IItemClickedPosition() {
        @Override
        public void performAction(int position) {

            try {

                if (venues != null && venues.size() > 0) {

                    try {

                        // Builds a geo URI whose query is the coordinates followed by a label in
                        // parentheses, e.g. lat 51.5, lng -0.12 gives geo:0,0?q=51.5,-0.12(label).
                        String strUri = "geo:0,0?q=" + venues.get(position).location.lat + "," + venues.get(position).location.lng + "(" + Global.encodeMapLabel(venues.get(position).name) + ")";
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(strUri));
                        // Restricting the intent to the Maps package makes startActivity throw
                        // ActivityNotFoundException when that app is absent, which the catch turns
                        // into a toast.
                        intent.setPackage("com.google.android.apps.maps");
                        startActivity(intent);
                    } catch (ActivityNotFoundException ee) {
                        Toast.makeText(getActivity(), "Please install google map application", Toast
                                .LENGTH_LONG).show();
                    }
                }

            }
            catch (Exception ex){

            }

        }
    };

    private void setReferenceControls(View view) {

        activity = getActivity();

        // Created here but only shown once the web request is sent.
        progressDialog=Global.getProgessDialog(getActivity(), getActivity().getString(R.string.loading));

        Global.showAds(getActivity(),"restaurant");

        venues=new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.rvHalalRest);
        final Typeface droidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        TextView tvHeading = (TextView) view.findViewById(R.id.heading2);
        tvHeading.setTypeface(droidFont);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);


        // The map lives in a child fragment of this layout; getMapAsync is only called later,
        // after venues have been loaded.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);


       // Aborts only when both fine and coarse location are denied; either one granted is enough
       // to continue.
       if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "Please accept location permission to get Halal Resturant Finder", Toast.LENGTH_LONG).show();
            return ;
        }
        if (mFusedLocationClient != null && getActivity()!=null) {
            // The last known location can be null, for example with no recent fix, which the else
            // branch reports instead of calling the web service.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {

                    if (activity != null && !activity.isFinishing()&&location!=null) {


                        // The adapter gets the same venues list that jsonResponse later fills,
                        // plus the device location.
                        adapter = new HalalRestaurantOtherCountrysAdapter(activity, venues, itemClickListener, droidFont, location, true);
                        recyclerView.setAdapter(adapter);

                        webCallNearestHalalRestaurant(location);

                    } else {

                        Toast.makeText(activity, "No Location found. Please turn on GPS/WIFI", Toast.LENGTH_LONG).show();

                    }

                }
            });
        }

        final ImageView toggleButton = (ImageView) view.findViewById(R.id.ivView);

        // Swaps visibility between the list and the map and sets the icon to show the view the
        // next tap will switch to; it does nothing while the map fragment has no view yet.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(recyclerView.getVisibility() == View.VISIBLE) {

                    if(mapFragment.getView()==null)
                        return;

                    recyclerView.setVisibility(View.GONE);
                    mapFragment.getView().setVisibility(View.VISIBLE);
                    toggleButton.setImageResource(R.mipmap.icon_list_view);
                }

                else
                {
                    if(mapFragment.getView()==null)
                        return;

                    recyclerView.setVisibility(View.VISIBLE);
                    mapFragment.getView().setVisibility(View.GONE);
                    toggleButton.setImageResource(R.mipmap.icon_map_view);

                }
            }
        });


    }

    /**
     * Sends the nearby-venue query for the given location; the reply arrives later through
     * iResponse, which updates the list, the dialog and the map.
     */
    private void webCallNearestHalalRestaurant(Location location) {

        IResponse iResponse = new IResponse() {

            @Override
            public void errorResponse(int status, String response) {

                // Wrapped in try because getActivity returns null if the fragment has detached
                // before the reply.
                try {
                    if (progressDialog != null) progressDialog.cancel();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {

                }

            }

            @Override
            public void jsonResponse(JSONObject jsonObject) {

                Gson gson = new Gson();

                try {

                    // Parses the whole reply with Gson; a missing response or venues member throws
                    // here and is routed to errorResponse with status 0.
                    HalalRestuarntForesquare postsList = gson.fromJson(jsonObject.toString(), HalalRestuarntForesquare.class);

                    // Added before the activity check, so the list holds the results even if the
                    // screen is closing.
                    venues.addAll(postsList.response.venues);

                    if (getActivity() != null && !getActivity().isFinishing()) {

                        if (venues != null && venues.size() > 0) {

                            // nearest venues first
                            Collections.sort(venues, new Comparator<HalalRestuarntForesquare.Venue>() {
                                @Override
                                public int compare(HalalRestuarntForesquare.Venue venueFirst, HalalRestuarntForesquare.Venue venueSecond) {

                                    // Ascending distance: for distances 300 and 120 the result is
                                    // 180, positive, so the 120 venue sorts first.
                                    return venueFirst.location.distance - venueSecond.location.distance;

                                }
                            });

                            adapter.notifyDataSetChanged();
                        }

                        if (progressDialog != null)
                            progressDialog.cancel();


                        if(mapFragment!=null) {
                            // Requested only after sorting, so onMapReady sees the nearest venue
                            // at index 0.
                            mapFragment.getMapAsync(HalalRestuarntOtherCountrysFragment.this);

                        }
                    }
                }
                catch (Exception ex)
                {
                    errorResponse(0, ex.toString());
                }

            }
        };


        // The query carries the device latitude and longitude as ll, together with a fixed radius
        // and category, appended to the base URL from Constants.
        String url=Constants.FOURSQUARE_URL+"client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&v=20180323&ll="+location.getLatitude()+","+location.getLongitude()+"&radius=4000&categoryId=4d4b7105d754a06374d81259";

        // Posts an empty JSON array as the body and reports back through iResponse.
        PostRequest postRequest=new PostRequest(getActivity(),iResponse,url,"[]");

        postRequest.postDataWithoutParametersAbsoluteUrl();



        // The isShowing check keeps a repeated call from showing the dialog a second time.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {


            // Guards against an empty result, which would otherwise fail at venues.get(0) below.
            if (googleMap != null && venues != null && venues.size() > 0) {

                for (int i = 0; i < venues.size(); i++) {

                    // One marker per venue, titled with its name and using its address as the
                    // snippet.
                    LatLng latLng = new LatLng(venues.get(i).location.lat, venues.get(i).location.lng);

                    googleMap.addMarker(new MarkerOptions().position(latLng).
                            snippet(venues.get(i).location.address).title(venues.get(i).name).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_marker_rest)));

                }


                // Centers on the first venue, which after the distance sort is the nearest one.
                LatLng latLng = new LatLng(venues.get(0).location.lat, venues.get(0).location.lng);

                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                // Jumps to the point first, then animates to zoom level 15 there.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        if(marker!=null) {
                            try {

                                // Uses the tapped marker's own position and title, so it works
                                // without looking up the venue index.
                                String strUri = "geo:0,0?q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "(" + Global.encodeMapLabel(marker.getTitle()) + ")";
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse(strUri));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            } catch (ActivityNotFoundException ee) {
                                Toast.makeText(getActivity(), "Please install google map application", Toast
                                        .LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
        catch (Exception ex)
        {

        }
    }

}
