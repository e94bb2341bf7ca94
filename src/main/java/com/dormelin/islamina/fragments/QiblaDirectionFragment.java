/*
 * Shows a qibla screen with two parts: a map with a line and needle bearing from a stored location
 * to the Kaaba point, and a compass dial turned by live sensor readings. onCreateView inflates the
 * layout, and setReferenceControls binds the views, fills in the dates and city, and asks for the
 * map. Once location permission holds and a last known location exists, it registers for
 * accelerometer and magnetometer events. onMapReady sets the needle's fixed rotation to the
 * bearing, and onSensorChanged smooths each reading and animates the dial and needle together. The
 * compassStarted flag lets onResume re-register the sensors that onPause drops.
 */
package com.dormelin.islamina.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.customlibraries.HijriCalendar;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own sensor listener and map callback, so every registerListener, unregisterListener
 * and getMapAsync call passes this fragment itself.
 */
public class QiblaDirectionFragment extends Fragment implements SensorEventListener, OnMapReadyCallback {

    TextView messageView, dateTodayView, islamicDateView, cityChangeView, cityView;
    TextView latitudeView, longitudeView, directionView;
    ImageView compassView, needleView;

    /**
     * lastDegree is the last heading accepted past the jitter filter; currentRotation is the
     * dial's accumulated angle, which is not kept within 0..360 so each animation can start where
     * the previous one ended.
     */
    float lastDegree = 0, currentRotation = 0;
    /**
     * Becomes true only inside a location success callback after both sensors are registered, and
     * is never reset.
     */
    boolean compassStarted = false;
    SensorManager sensorManager;
    Sensor accelerometer, magnetometer;
    /**
     * Written on each usable sensor event but read only to derive the degree heading in the same
     * call.
     */
    Float azimuthRadians;
    /*
     * time smoothing constant for low-pass filter(0 <r <1);
     * factor ~ = dt / (t + dt), where t is the sensor time const and dt is the event delivery rate
     */
    final float smoothingFactor = 0.05f;
    /**
     * Both stay null until the first event of their sensor type arrives, and the heading is
     * computed only once both exist.
     */
    float[] gravityValues, geomagneticValues;
    /**
     * Kept so onDetach can dismiss whichever error dialog is still showing.
     */
    AlertDialog sensorErrorDialog = null, locationErrorDialog = null;

    private FusedLocationProviderClient mFusedLocationClient;

    public QiblaDirectionFragment() {}

    /**
     * Binds and styles the views, fills the dates and stored city, wires the click handlers, looks
     * up the sensors and then either requests location permission or starts the compass check. It
     * must run after the layout is inflated because every lookup goes through the given view.
     */
    private void setReferenceControls(View v)
    {
        // Custom Typeface
        Typeface mainTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface headingTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/alqalam.ttf");

        // A NullPointerException while reaching the location service or the child map fragment
        // skips only the map setup; the view binding below still runs.
        try{
            final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map4);

            if (manager != null && mapFragment != null) {
                mapFragment.getMapAsync(this);
            }

        }catch(NullPointerException e){}

        messageView = (TextView)v.findViewById(R.id.tvMessage);
        compassView = (ImageView)v.findViewById(R.id.ivCompass);
        needleView = (ImageView)v.findViewById(R.id.ivNiddle);
        cityView = (TextView)v.findViewById(R.id.tvCity);
        cityView.setTypeface(mainTypeface);
        // Shows whatever city text was stored by the settings screen, possibly empty.
        String storedCity = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_QIBLA_CITY));
        cityView.setText(storedCity);

        dateTodayView = (TextView)v.findViewById(R.id.tvDateToday);
        dateTodayView.setTypeface(mainTypeface);

        TextView heading1 = (TextView)v.findViewById(R.id.heading1); heading1.setTypeface(headingTypeface);
        TextView heading2 = (TextView)v.findViewById(R.id.heading2); heading2.setTypeface(mainTypeface);
        TextView tv_qiblalocation = (TextView)v.findViewById(R.id.tvQiblaLocation); tv_qiblalocation.setTypeface(mainTypeface);
        TextView tv_qibladirection = (TextView)v.findViewById(R.id.tvQiblaDirection); tv_qibladirection.setTypeface(mainTypeface);
        TextView tv_heading_latitude = (TextView)v.findViewById(R.id.tvHeadingLatitude); tv_heading_latitude.setTypeface(mainTypeface);
        TextView tv_heading_longitude = (TextView)v.findViewById(R.id.tvHeadingLongitude); tv_heading_longitude.setTypeface(mainTypeface);

        islamicDateView = (TextView)v.findViewById(R.id.tvDateIslamic); islamicDateView.setTypeface(mainTypeface);
        cityChangeView = (TextView)v.findViewById(R.id.tvCityChange); cityChangeView.setTypeface(mainTypeface);
        latitudeView = (TextView)v.findViewById(R.id.tvLatitude); latitudeView.setTypeface(mainTypeface);
        longitudeView = (TextView)v.findViewById(R.id.tvLongitude); longitudeView.setTypeface(mainTypeface);
        directionView = (TextView)v.findViewById(R.id.tvDirection); directionView.setTypeface(mainTypeface);

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        dateTodayView.setText(currentDateandTime);

        Calendar c = Calendar.getInstance();
        islamicDateView.setText(HijriCalendar.getSimpleDate(c));

        // With the stored calculation method equal to NamazTimeLibrary.Karachi and a non-empty
        // stored Islamic date, the stored text replaces the computed Hijri date set just above.
        if(Global.getStoredIntegerValue(getActivity(), getActivity().getString(R.string.KEY_CALC_METHOD)) == NamazTimeLibrary.Karachi)
            if(!Global.getStoredStringValue(getActivity(), getActivity().getString(R.string.KEY_ISLAMIC_DATE)).isEmpty())
                islamicDateView.setText(Global.getStoredStringValue(getActivity(), getActivity().getString(R.string.KEY_ISLAMIC_DATE)));

        cityChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings activity with the extra screen_move set to 3 whenever the
                // city change text is tapped.
                Intent intent = new Intent(getActivity(), SettingNamazPrayer.class);
                intent.putExtra("screen_move", 3);
                startActivity(intent);
            }
        });

        // Sensor Code
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // Get system sensor service and Check for compass
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The sensors stay null if the service is missing, which later leads to the no compass
        // message instead of registration.
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        final ImageView shareView = (ImageView)v.findViewById(R.id.ivShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.showSharingWindow(shareView, getActivity(), Constants.SHARING_DESCRIPTION_QIBLA_PAGE);
            }
        });

        // Permission is requested only when neither fine nor coarse location is granted; the
        // result returns through onRequestPermissionsResult, which repeats the location step
        // below.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(Global.PERMISSIONS_LOCATION, Global.PERMISSION_ALL);
        }
        else
        {
            // The location's coordinates are not read here; a non-null last location only decides
            // whether the compass starts or a message is shown.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        if (accelerometer != null && magnetometer != null) {
                            sensorManager.registerListener(QiblaDirectionFragment.this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                            sensorManager.registerListener(QiblaDirectionFragment.this, magnetometer, SensorManager.SENSOR_DELAY_UI);
                            compassStarted = true;
                        } else {
                            messageView.setTextSize(15.0F);
                            messageView.setText("No compass available on this device");
                        }
                    } else {
                        messageView.setTextSize(15.0F);
                        messageView.setText("No Location found. Please turn on GPS/WIFI");
                    }
                }
            });
        }
    }

    /**
     * Exponential smoothing in place: each component moves a fraction smoothingFactor toward the
     * new reading. With output 10 and input 20, the new value is 10 + 0.05 * 10 = 10.5. A null
     * output means no history yet, so the first reading is returned as it is and becomes the
     * filter's state array.
     */
    protected float[] lowPassFilter(float[] input, float[] output)
    {
        if( output == null )
            return input;
        for( int i = 0; i<input.length; i++ )
        {
            // Assumes output has at least as many entries as input, which holds because output
            // began as an earlier clone from the same sensor.
            output[i] = output[i] + (smoothingFactor * (input[i] - output[i]));
        }
        return output;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without attaching it to the container, since the fragment manager
        // attaches the returned view.
        View v = inflater.inflate(R.layout.activity_qibla_locator, container, false);

        setReferenceControls(v);

        Global.showAds(getActivity(), "Qibla");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The compass stopped in onPause starts again if a location callback had started it.
        if (compassStarted) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        // The sensors are not read while the screen is not visible.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters this listener from every sensor; calling this again after onPause has no
        // further effect on registration.
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Any exception from dismissing a dialog is swallowed so that super.onDetach always runs.
        try{
            if(sensorErrorDialog != null)
                sensorErrorDialog.dismiss();
            if(locationErrorDialog != null)
                locationErrorDialog.dismiss();
        }catch(Exception e){}
        super.onDetach();
    }

    /**
     * Draws a marker at the stored location and another at the Kaaba point, joins them with a grey
     * line, centres the camera on the stored location, and turns the needle image to the initial
     * bearing between them.
     */
    @Override
    public void onMapReady(GoogleMap gmap)
    {
        if(gmap == null)
            return;

        try{
            // Missing stored coordinates fall back to fixed default values, so the map always has
            // a point to show.
            String storedLatitude = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_QIBLA_LATITUDE));
            if(storedLatitude.isEmpty())
                storedLatitude = "23.8859";
            String storedLongitude = Global.getStoredStringValue(getActivity(), getString(R.string.KEY_QIBLA_LONGITUDE));
            if(storedLongitude.isEmpty())
                storedLongitude = "45.0792";
            latitudeView.setText(storedLatitude);
            longitudeView.setText(storedLongitude);

            // A NumberFormatException from unparsable stored text is not caught by the inner
            // handler; the outer catch takes it, and no line or needle rotation is set.
            try{
                gmap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(storedLatitude), Double.parseDouble(storedLongitude))));
                gmap.addMarker(new MarkerOptions().position(new LatLng(21.4225, 39.8262)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_kaaba)));
                gmap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(storedLatitude), Double.parseDouble(storedLongitude))));
                gmap.addPolyline(new PolylineOptions()
                        .add(new LatLng(Double.parseDouble(storedLatitude), Double.parseDouble(storedLongitude)), new LatLng(21.4225, 39.8262))
                        .width(5)
                        .color(Color.GRAY));
                // The needle stands at the bearing from the stored location to the Kaaba, so the
                // dial's animation below turns it to the qibla.
                float[] qibla = new float[2];
                Location.distanceBetween(Double.parseDouble(storedLatitude), Double.parseDouble(storedLongitude), 21.4225, 39.8262, qibla);
                // distanceBetween writes the distance in metres into qibla[0] and the initial
                // bearing in degrees east of true north into qibla[1]; only the bearing is used.
                needleView.setRotation(qibla[1]);
            }catch(NullPointerException e){}
        }catch(Exception ex){}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // requestCode and grantResults are not examined; the permission is checked again directly,
        // and the flow matches the start in setReferenceControls.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Please accept location permission to get qibla direction", Toast.LENGTH_LONG).show();
        }
        else
        {
            mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        if (accelerometer != null && magnetometer != null) {
                            sensorManager.registerListener(QiblaDirectionFragment.this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                            sensorManager.registerListener(QiblaDirectionFragment.this, magnetometer, SensorManager.SENSOR_DELAY_UI);
                            compassStarted = true;
                        } else {
                            messageView.setTextSize(15.0F);
                            messageView.setText("No compass available on this device");
                        }
                    } else {
                        messageView.setTextSize(15.0F);
                        messageView.setText("No Location found. Please turn on GPS/WIFI");
                    }
                }
            });
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Each reading is cloned before filtering because the filter may keep the array it
        // receives as its state, and the event's array can be reused by the system.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            gravityValues = lowPassFilter(event.values.clone(), gravityValues);

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            geomagneticValues = lowPassFilter(event.values.clone(), geomagneticValues);

        if (gravityValues != null && geomagneticValues != null)
        {
            float R[] = new float[9];
            float I[] = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, gravityValues, geomagneticValues);
            // When no matrix can be built from the readings, for example when the gravity vector
            // is too weak, the event is skipped and the dial keeps its last rotation.
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);

                // orientation[0] is the azimuth in radians from -π to π. After conversion,
                // negative degrees are shifted by 360, so -30 becomes 330, and rounding gives a
                // whole-number heading from 0 to 360.
                azimuthRadians = orientation[0];
                float azimuthDegree = (float) Math.toDegrees(azimuthRadians);
                if (azimuthDegree < 0) {
                    azimuthDegree = azimuthDegree + 360;
                }
                azimuthDegree = Math.round(azimuthDegree);

                // Ignore jitter of one or two degrees
                if (lastDegree == (azimuthDegree - 1) || lastDegree == (azimuthDegree - 2) || lastDegree == (azimuthDegree + 1) || lastDegree == (azimuthDegree + 2))
                    azimuthDegree = lastDegree;
                else
                    lastDegree = azimuthDegree;

                // The dial turns opposite to the heading, so its image stays fixed to north while
                // the device rotates. It turns the shorter way, so crossing north is a small step.
                float toDegree = currentRotation + ((-azimuthDegree - currentRotation) % 360 + 540) % 360 - 180;
                RotateAnimation rotateAnimation = new RotateAnimation(currentRotation, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // The 210 ms duration is close to the UI sensor delay, and fillAfter keeps each
                // view at the end angle until the next animation starts.
                rotateAnimation.setDuration(210);
                rotateAnimation.setFillAfter(true);
                compassView.startAnimation(rotateAnimation);
                // The dial and the needle share one animation, so they always turn together; the
                // needle keeps its qibla bearing on the dial.
                needleView.startAnimation(rotateAnimation);

                // Saving the end angle makes the next animation start from where this one stopped.
                currentRotation = toDegree;
                directionView.setText(azimuthDegree + "");
            }
        }
    }

    /**
     * Builds a non-cancelable dialog with one ok button and keeps it in locationErrorDialog so
     * onDetach can dismiss it. The activity passed in supplies the dialog's context.
     */
    public void showLocationError(String error, String message, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(error);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is cancelled only when the field still holds a dialog; a field left
                // null means nothing is closed.
                if (locationErrorDialog != null) {
                    dialog.cancel();
                }
            }
        });
        locationErrorDialog = builder.create();
        if (locationErrorDialog != null) {
            locationErrorDialog.show();
        }
    }

    /**
     * Same pattern as showLocationError, but the dialog is stored in sensorErrorDialog, so each
     * kind of error can have its own dialog dismissed independently in onDetach.
     */
    public void showQiblaSensorError(String error, String message, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(error);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (sensorErrorDialog != null) {
                    dialog.cancel();
                }
            }
        });
        // A second call replaces the stored reference, so onDetach can reach only the latest
        // sensor error dialog.
        sensorErrorDialog = builder.create();
        if (sensorErrorDialog != null) {
            sensorErrorDialog.show();
        }
    }
}
