/*
 * Robolectric tests for the Qibla screen and the restaurant and masjid finders, each reached by
 * clicking a drawer row or a Home tile. openDrawerRow and current locate the fragment in
 * content_frame, mapOf obtains its GoogleMap by idling the looper until getMapAsync calls back,
 * and rotationOf reads the angle a view's animation ends at. Sensor readings are injected through
 * the SensorManager shadow, permissions through the application shadow, and launched intents are
 * read back from the activity shadow. checkFinder holds the list, map and maps-app checks shared
 * by every finder kind, and checkFailedSearch the error path once both search URLs point at
 * StandInServer's /nowhere path.
 */
package com.dormelin.islamina.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dormelin.islamina.AppHost;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.activities.SettingNamazPrayer;
import com.dormelin.islamina.standin.StandInServer;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Qibla and the restaurant and masjid finders, reached as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class QiblaAndFindersTest {

    /**
     * Compared with equals, so the screen's second marker and line end must carry exactly these
     * coordinates.
     */
    private static final LatLng KAABA = new LatLng(21.4225, 39.8262);


    @Test
    public void qiblaShowsMapCompassCityDatesChangeCityAndShare() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // The qibla place the user chose with "change city" earlier: Karachi.
        Global.storeStringValue(activity, activity.getString(R.string.KEY_QIBLA_LATITUDE), "24.8607");
        Global.storeStringValue(activity, activity.getString(R.string.KEY_QIBLA_LONGITUDE), "67.0011");
        Global.storeStringValue(activity, activity.getString(R.string.KEY_QIBLA_CITY), "Karachi");
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before the screen is built, so they exist when it registers its
        // listener.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        View screen = openDrawerRow(activity, 3).getView();

        assertEquals("Karachi", text(screen, R.id.tvCity));
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(new Date()), text(screen, R.id.tvDateToday));
        assertFalse(text(screen, R.id.tvDateIslamic).isEmpty());
        // This screen's map has the id map4.
        GoogleMap map = mapOf(current(activity), R.id.map4);
        LatLng user = new LatLng(24.8607, 67.0011);
        // Marker order is the user first, then the Kaaba; the line runs the same way.
        assertEquals(Arrays.asList(user, KAABA), Arrays.asList(map.getMarkers().get(0).getPosition(), map.getMarkers().get(1).getPosition()));
        assertEquals(Arrays.asList(user, KAABA), map.getPolylines().get(0).getPoints());
        assertEquals(user, map.getCameraTarget());

        // Lying flat with the top pointing east: gravity straight down, the field to the left (north).
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-30, 0, -40}).build());
        // For these readings the heading is 90 degrees (east), printed with one decimal place.
        assertEquals("90.0", text(screen, R.id.tvDirection));
        // The compass turns against the heading: -90.
        assertEquals(-90, rotationOf(screen.findViewById(R.id.ivCompass)), 0.5);
        // The needle points to the Kaaba, 267.7 degrees from north at Karachi, less the heading.
        View needle = screen.findViewById(R.id.ivNiddle);
        // The needle's angle is its animation's rotation plus its own view rotation, brought into
        // 0..360 by adding 360 and taking the remainder: 267.7 - 90 = 177.7.
        assertEquals(267.7 - 90, (rotationOf(needle) + needle.getRotation() + 360) % 360, 0.5);

        screen.findViewById(R.id.tvCityChange).performClick();
        Intent changeCity = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingNamazPrayer.class.getName(), changeCity.getComponent().getClassName());
        // 3 is the same number as this screen's drawer row.
        assertEquals(3, changeCity.getIntExtra("screen_move", -1));

        screen.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(Constants.SHARING_DESCRIPTION_QIBLA_PAGE));
    }

    @Test
    public void qiblaAsksForLocationStartsTheCompassOnceGrantedAndStopsItWhilePaused() throws Exception {
        MainActivity activity = AppHost.launch(null);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // With both location permissions denied, opening the screen makes it ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Fragment qibla = openDrawerRow(activity, 3);

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Global.PERMISSIONS_LOCATION), Arrays.asList(request.requestedPermissions));
        // The compass does not start while the request is pending.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only the fine permission is granted and coarse is reported denied; that is enough for
        // the compass to start.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AppHost.settle();
        // The fragment itself is the sensor listener.
        assertTrue(shadowOf(sensors).hasListener((QiblaDirectionFragment) qibla));

        // Pausing unregisters the listener; resuming registers it again once the looper runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertFalse(shadowOf(sensors).hasListener((QiblaDirectionFragment) qibla));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(sensors).hasListener((QiblaDirectionFragment) qibla));
    }

    @Test
    public void restaurantsFromTheDrawerNearestFirst() throws Exception {
        MainActivity activity = AppHost.launch(null);
        openDrawerRow(activity, 1);
        // Names are in the expected nearest-first order.
        checkFinder(activity, "Halal Restaurants", "Zamzam Halal Kitchen", "Makkah Mandi House", "Al-Haram Shawarma");
    }

    @Test
    @Config(shadows = AppHost.MakkahGeocoder.class)
    public void restaurantsTileInTheMiddleEastUsesFoursquare() throws Exception {
        MainActivity activity = AppHost.launch(null);
        current(activity).getView().findViewById(R.id.llHalalRest).performClick();
        AppHost.settle();
        assertTrue(current(activity) instanceof HalalRestuarntOtherCountrysFragment);
        checkFinder(activity, "Halal Restaurants", "Zamzam Halal Kitchen", "Makkah Mandi House", "Al-Haram Shawarma");
    }

    @Test
    public void masjidsFromTheDrawerNearestFirst() throws Exception {
        MainActivity activity = AppHost.launch(null);
        openDrawerRow(activity, 2);
        checkFinder(activity, "Masjid Finder", "Masjid al-Haram", "Masjid Al-Noor", "Masjid Bilal", "Masjid Al-Rahma");
    }

    @Test
    public void masjidTileUsesFoursquare() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // The masjid tile leads to MasjidFinderOtherCountrysFragment even without the geocoder
        // shadow.
        current(activity).getView().findViewById(R.id.llMasjid).performClick();
        AppHost.settle();
        assertTrue(current(activity) instanceof MasjidFinderOtherCountrysFragment);
        checkFinder(activity, "Masjid Finder", "Masjid al-Haram", "Masjid Al-Noor", "Masjid Bilal", "Masjid Al-Rahma");
    }

    @Test
    @Config(shadows = AppHost.MakkahGeocoder.class)
    public void aFailedSearchSaysSoAndClosesTheLoadingDialog() throws Exception {
        MainActivity activity = AppHost.launch(null);
        // Both URLs point at the same path, so every finder kind searches there.
        Constants.GOOGLE_PLACES_URL = StandInServer.start().getAddress() + "/nowhere?";
        Constants.FOURSQUARE_URL = Constants.GOOGLE_PLACES_URL;
        openDrawerRow(activity, 2);
        checkFailedSearch(activity);
        // The Foursquare kinds: restaurants and masjids from their Home tiles.
        for (int tile : new int[]{R.id.llHalalRest, R.id.llMasjid}) {
            // Row 0 is Home, opened again before each tile because the previous tile replaced it.
            openDrawerRow(activity, 0).getView().findViewById(tile).performClick();
            AppHost.settle();
            checkFailedSearch(activity);
        }
    }

    private static void checkFailedSearch(MainActivity activity) {
        // The error toast is reset so the next check cannot see a stale one.
        assertEquals(activity.getString(R.string.webservice_response_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The latest dialog is the loading dialog, which must be dismissed once the search fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        assertEquals(0, ((RecyclerView) current(activity).getView().findViewById(R.id.rvHalalRest)).getAdapter().getItemCount());
    }

    /**
     * The finder shows the places nearest first with their distance in km; the toggle shows the map
     * with a marker per place and the camera on the nearest; tapping a row or a marker's info window
     * opens the place in the maps app.
     */
    private static void checkFinder(MainActivity activity, String heading, String... names) {
        Fragment finder = current(activity);
        View screen = finder.getView();
        assertEquals(heading, text(screen, R.id.heading2));
        RecyclerView list = screen.findViewById(R.id.rvHalalRest);
        assertEquals(names.length, list.getAdapter().getItemCount());
        // Starting at -1 lets the first distance pass; >= allows ties.
        double previous = -1;
        for (int i = 0; i < names.length; i++) {
            // findViewByPosition returns null for a row that has not been laid out, so every
            // expected row must be on screen.
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(names[i], text(row, R.id.tvTitle));
            String km = text(row, R.id.tvKm);
            // Two decimals then "KM", e.g. "1.25KM", parsed as 1.25.
            assertTrue(km, km.matches("\\d+\\.\\d\\dKM"));
            double distance = Double.parseDouble(km.replace("KM", ""));
            assertTrue(distance >= previous);
            previous = distance;
        }

        // The first toggle hides the list and shows the map fragment; the second brings the list
        // back.
        View toggle = screen.findViewById(R.id.ivView);
        toggle.performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, finder.getChildFragmentManager().findFragmentById(R.id.map).getView().getVisibility());
        GoogleMap map = mapOf(finder, R.id.map);
        assertEquals(names.length, map.getMarkers().size());
        assertEquals(names[0], map.getMarkers().get(0).getTitle());
        // The camera is on the first marker, the nearest place.
        assertEquals(map.getMarkers().get(0).getPosition(), map.getCameraTarget());
        Marker last = map.getMarkers().get(names.length - 1);
        map.performInfoWindowClick(last);
        // The last marker's info window opens a geo URI for that place.
        assertEquals(geo(last.getPosition(), names[names.length - 1]), shadowOf(activity).getNextStartedActivity().getData().toString());

        toggle.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The row uses the first marker's coordinates, so list and map agree for the nearest
        // place.
        assertEquals(geo(map.getMarkers().get(0).getPosition(), names[0]), maps.getData().toString());
    }

    private static String geo(LatLng place, String name) {
        // Uri.encode leaves parentheses as they are, so they are encoded by hand and a name cannot
        // close the label early: "A (B)" becomes "A%20%28B%29".
        return "geo:0,0?q=" + place.latitude + "," + place.longitude + "(" + Uri.encode(name).replace("(", "%28").replace(")", "%29") + ")";
    }

    private static Fragment openDrawerRow(MainActivity activity, int row) throws InterruptedException {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        AppHost.settle();
        return current(activity);
    }

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static GoogleMap mapOf(Fragment screen, int id) {
        // A one-element array lets the anonymous callback hand back the map.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(id)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Idling delivers the callback; if it never runs, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The angle in degrees the view's animation leaves it at. */
    private static double rotationOf(View view) {
        // The view must have an animation set, or this throws.
        Animation animation = view.getAnimation();
        // Sizes are given so that pivot-relative rotations resolve.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        // Sampling one millisecond past the duration gives the end state.
        animation.getTransformation(animation.getDuration() + 1, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // For a rotation the matrix holds sin at MSKEW_Y and cos at MSCALE_X, so atan2 gives the
        // angle: sin -1 and cos 0 give -90.
        return Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
