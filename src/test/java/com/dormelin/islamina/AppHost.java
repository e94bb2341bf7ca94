/*
 * Prepares the Robolectric device the app expects and launches MainActivity on it. prepareDevice
 * starts StandInServer and points Constants at it, grants both location permissions, gives the GPS
 * provider a last known fix at LATITUDE and LONGITUDE, and installs a package under a maps package
 * name. launch calls prepareDevice first, builds MainActivity from the real launcher intent and
 * lets settle drain the main looper. collectTexts then reads what the settled screen shows.
 * MakkahGeocoder takes effect only where a test lists it among the shadows in its Config.
 */
package com.dormelin.islamina;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part when the app runs under Robolectric: the stand-in server with Constants pointed
 * at it, a device location (Makkah, where the stand-in places are), the location permission and a
 * maps app. Then MainActivity is launched by its intent as Android would.
 */
public class AppHost {

    /**
     * Given to the GPS provider as its last known fix in prepareDevice.
     */
    public static final double LATITUDE = 21.4225, LONGITUDE = 39.8262;

    /**
     * For tests that need a country or city: a Geocoder that places every point in Makkah, Saudi
     * Arabia (the host's own answers nothing).
     */
    @Implements(Geocoder.class)
    public static class MakkahGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Both coordinates and maxResults are ignored, so every call returns the same single
            // address whatever point is asked.
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName("Saudi Arabia");
            address.setLocality("Makkah");
            return Collections.singletonList(address);
        }
    }

    public static void prepareDevice() throws Exception {
        // Runs first so Constants already points at StandInServer before any activity is built and
        // reads it.
        StandInServer.start().pointConstantsHere();
        Application app = RuntimeEnvironment.getApplication();
        // Fine and coarse are both granted, so a check for either permission passes without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        // Stamped with the current time rather than left at zero.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled as well as given a fix, so code that first asks whether GPS is
        // enabled also finds the location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The package info needs an applicationInfo with the same package name before the shadow
        // package manager installs it, so the package then counts as installed.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(app.getPackageManager()).installPackage(maps);
    }

    /** Launches MainActivity from the launcher intent, with "screen_move" when screen is not null. */
    public static MainActivity launch(Integer screen) throws Exception {
        // The device is prepared before the intent is built, so permissions and the location are
        // in place when onCreate runs.
        prepareDevice();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A null screen leaves the intent without the extra, so the app takes its default start.
        if (screen != null)
            intent.putExtra("screen_move", screen.intValue());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // setup drives create, start, postCreate, resume and visible in one call.
        controller.setup();
        // Background answers arrive after setup returns, so the looper is drained before the
        // activity is handed back.
        settle();
        return controller.get();
    }

    /** Runs the main looper until the app's background work (database, web calls) has answered. */
    public static void settle() throws InterruptedException {
        // 30 rounds of idle plus a 50 ms sleep give background threads about 30 × 50 = 1500 ms to
        // post their results. Each idle runs whatever has reached the main looper so far.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews below view, in screen order. */
    public static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE cuts off its whole subtree, so nothing below a hidden or gone
        // parent is collected.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            // Text is trimmed and blank texts are skipped, so whitespace-only labels add no entry.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty())
                texts.add(text);
        }
        // The walk goes depth-first over children in index order, and that is the order in which
        // texts are appended.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
