/*
 * Lets the user set where and how prayer times are computed. onCreate loads the stored values into
 * the views and then asks for the current location. The fused provider's last known fix fills
 * currentLocation and currentCity, which saveSettings later writes together with the chosen method
 * and fiqah. The permission flow loops back into getCurrentLocation once either location
 * permission is granted. After saving, the alarms are rescheduled, and the screen either hands
 * back to MainActivity or simply finishes.
 */
package com.dormelin.islamina.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dormelin.islamina.R;
import com.dormelin.islamina.customlibraries.NamazTimeLibrary;
import com.dormelin.islamina.customlibraries.PrayerTimeConstant;
import com.dormelin.islamina.utils.Global;

/**
 * Location and calculation settings: the device's current location (with its city and time
 * zone), the calculation method and the fiqah. Save stores them under the keys the prayer screens
 * read, sets the alarms again and returns to MainActivity's screen given by "screen_move", or
 * closes when there is none (SettingFragment).
 */
public class SettingNamazPrayer extends AppCompatActivity {
    TextView cityView;
    Spinner calcMethodSpinner;
    RadioButton hanfiButton;
    RadioButton shafiButton;
    // Set when a location fix arrives; only then does Save store a new location.
    Location currentLocation;
    /**
     * City resolved for currentLocation; it stays empty when Global.getCityName returns empty, and
     * is then stored empty.
     */
    String currentCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_namaz_prayer);
        // The views must be bound first, because the location callback writes into cityView.
        setReferenceControls();
        getCurrentLocation();
    }

    private void setReferenceControls() {
        Typeface droidFont = Typeface.createFromAsset(getAssets(), "fonts/droid_sans.ttf");
        Typeface droidBold = Typeface.createFromAsset(getAssets(), "fonts/droid_sans_bold.ttf");
        ((TextView) findViewById(R.id.tvHeading)).setTypeface(droidBold);
        ((TextView) findViewById(R.id.tvLocationLabel)).setTypeface(droidBold);
        ((TextView) findViewById(R.id.tvMethodLabel)).setTypeface(droidBold);
        ((TextView) findViewById(R.id.tvFiqahLabel)).setTypeface(droidBold);

        cityView = (TextView) findViewById(R.id.tvCity);
        cityView.setTypeface(droidFont);
        String city = Global.getStoredStringValue(this, getString(R.string.KEY_CITY));
        // When nothing is stored yet, the "location not set" text is shown instead of a blank
        // line.
        cityView.setText(city.isEmpty() ? getString(R.string.location_not_set) : city);

        // The labels in the order of the stored method index 0..6, as the prayer screens name them.
        String[] methods = {getString(R.string.ithna_ashari), getString(R.string.university_of_islamic_sciences_karachi),
                getString(R.string.islamic_society_of_north_america_isna), getString(R.string.muslim_world_league_mwl),
                getString(R.string.umm_al_qura_makkah), getString(R.string.egyptian_general_authority_of_survey),
                getString(R.string.institute_of_geophysics_university_of_tehran)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, methods);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calcMethodSpinner = (Spinner) findViewById(R.id.spCalcMethod);
        calcMethodSpinner.setAdapter(adapter);
        // The stored index selects the label at the same position in methods, so the array order
        // must match the index the prayer screens read.
        calcMethodSpinner.setSelection(Global.getStoredIntegerValue(this, getString(R.string.KEY_CALC_METHOD)));

        hanfiButton = (RadioButton) findViewById(R.id.rbHanfi);
        shafiButton = (RadioButton) findViewById(R.id.rbShafi);
        hanfiButton.setTypeface(droidFont);
        shafiButton.setTypeface(droidFont);
        // Any stored value other than Hanfi checks Shafi.
        if (Global.getStoredIntegerValue(this, getString(R.string.KEY_FIQAH)) == PrayerTimeConstant.Hanfi) {
            hanfiButton.setChecked(true);
        } else {
            shafiButton.setChecked(true);
        }

        ((Button) findViewById(R.id.btnCurrentLocation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentLocation();
            }
        });
        ((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
    }

    /**
     * Asks for the location permission when neither is granted; otherwise shows the city of the
     * last known device location (its coordinates when the city is unknown).
     */
    private void getCurrentLocation() {
        // Either permission is enough; the request is made only when both are missing, and the
        // answer comes back in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, Global.PERMISSIONS_LOCATION, Global.PERMISSION_ALL);
            return;
        }
        // getLastLocation returns the cached fix without waiting for a new one, so the result can
        // be null when no provider has a fix. The listener is bound to this activity and is
        // dropped when the activity stops.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            currentLocation = location;
                            currentCity = Global.getCityName(location.getLatitude(), location.getLongitude(), SettingNamazPrayer.this);
                            // Without a city, the raw coordinates are shown, for example "21.42,
                            // 39.82"; currentCity itself stays empty.
                            cityView.setText(currentCity.isEmpty() ? location.getLatitude() + ", " + location.getLongitude() : currentCity);
                        } else {
                            Toast.makeText(SettingNamazPrayer.this, "No Location found. Please turn on GPS/WIFI", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != Global.PERMISSION_ALL) {
            return;
        }
        // A single granted entry, fine or coarse, is enough to retry the lookup.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
                return;
            }
        }
        // Reached when every entry was denied, or when the result array is empty, as happens when
        // the request is cancelled.
        Toast.makeText(this, "Please accept location permission to get your location", Toast.LENGTH_LONG).show();
    }

    private void saveSettings() {
        // Without a fix in this run, the stored location, time zone and city keep their old
        // values, and only the method and fiqah change.
        if (currentLocation != null) {
            String latitude = String.valueOf(currentLocation.getLatitude());
            String longitude = String.valueOf(currentLocation.getLongitude());
            Global.storeStringValue(this, getString(R.string.KEY_LATITUDE), latitude);
            Global.storeStringValue(this, getString(R.string.KEY_LONGITUDE), longitude);
            // The time zone is whatever NamazTimeLibrary reports at save time, stored as text
            // beside the coordinates.
            Global.storeStringValue(this, getString(R.string.KEY_TIMEZONE), String.valueOf(new NamazTimeLibrary().getTimeZone()));
            Global.storeStringValue(this, getString(R.string.KEY_CITY), currentCity);
            // The qibla location is reset to the same point, so a qibla city chosen earlier is
            // overwritten.
            Global.storeStringValue(this, getString(R.string.KEY_QIBLA_LATITUDE), latitude);
            Global.storeStringValue(this, getString(R.string.KEY_QIBLA_LONGITUDE), longitude);
            Global.storeStringValue(this, getString(R.string.KEY_QIBLA_CITY), currentCity);
        }
        // The spinner position equals the method index, as the order of the methods array defines.
        Global.storeIntegerValue(this, getString(R.string.KEY_CALC_METHOD), calcMethodSpinner.getSelectedItemPosition());
        Global.storeIntegerValue(this, getString(R.string.KEY_FIQAH), hanfiButton.isChecked() ? PrayerTimeConstant.Hanfi : PrayerTimeConstant.Shafi);
        // An alarm failure is dropped, so the toast and the return below still happen.
        try {
            Global.setPrayerTimesAlarmNew(this);
        } catch (Exception e) {
        }
        Toast.makeText(this, getString(R.string.setting_saved), Toast.LENGTH_LONG).show();

        Intent intentIn = getIntent();
        if (intentIn.hasExtra("screen_move")) {
            // As the other settings screens return: MainActivity becomes the task's new root and
            // opens the screen that sent the user here.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("screen_move", intentIn.getIntExtra("screen_move", 0));
            // NEW_TASK together with CLEAR_TASK empties the current task, so this screen and those
            // behind it are finished and Back does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            finish();
        }
    }
}
