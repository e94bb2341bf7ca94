/*
 * Lets the user set, for each of six prayer notifications, an offset from -25 to +25 minutes in
 * 5-minute steps, using a seek bar and a minutes label per prayer. onCreateView inflates the
 * layout and passes it to setReferenceControls. That method finds the views, sets fonts and
 * attaches a listener to each bar that relabels it on change, then loads the stored offsets
 * through Global and moves each bar to match. The two private mappers convert bar progress (0..100
 * in tens) to minutes and back: minutes to progress when loading, progress to minutes when
 * labelling and saving. Saving writes all six offsets, clears the first-time-alert flag, re-arms
 * the alarm through Global and restarts MainActivity in a fresh task.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Global;

public class SettingPreAzanAlertFragment extends Fragment {
    Context activity;
    /**
     * Each minute label shows its bar's offset as "<n> minutes"; the other labels only receive the
     * custom font.
     */
    TextView preAzanAlertLabel, sunriseLabel, fajarLabel, doharLabel,
            asrLabel, magribLabel, ishaLabel,
            sunriseMinuteLabel, fajarMinuteLabel, doharMinuteLabel,
            asrMinuteLabel, magribMinuteLabel, ishaMinuteLabel;

    Button saveButton;
    /**
     * Each bar is given a range of 0..100 in setReferenceControls, and only multiples of 10 map to
     * an offset.
     */
    SeekBar
            sunriseSeekBar, fajarSeekBar, doharSeekBar,
            asrSeekBar, magribSeekBar, ishaSeekBar;


    /**
     * Maps a progress that is a multiple of 10 in 0..100 to (progress - 50) / 2 minutes, so 0
     * gives -25, 50 gives 0, 80 gives 15 and 100 gives 25. Any other progress matches no branch
     * and returns the initial 0, so callers first snap the value down to a multiple of 10.
     */
    private int getMinutesFromProgressSeekbar(int progress) {
        int minute = 0;

        if (progress == 0)
            minute = -25;
        else if (progress == 10)
            minute = -20;
        else if (progress == 20)
            minute = -15;
        else if (progress == 30)
            minute = -10;
        else if (progress == 40)
            minute = -5;
        else if (progress == 50)
            minute = 0;
        else if (progress == 60)
            minute = 5;
        else if (progress == 70)
            minute = 10;
        else if (progress == 80)
            minute = 15;
        else if (progress == 90)
            minute = 20;
        else if (progress == 100)
            minute = 25;

        return minute;
    }

    /**
     * Inverse of getMinutesFromProgressSeekbar: an offset m from -25 to 25 in steps of 5 gives
     * progress 2m + 50, e.g. -10 gives 30. Any minute value outside that set keeps the initial
     * progress 0.
     */
    private int getProgressFromMinute(int minute) {
        int progress = 0;
        if (minute == -25)
            progress = 0;
        else if (minute == -20)
            progress = 10;
        else if (minute == -15)
            progress = 20;
        else if (minute == -10)
            progress = 30;
        else if (minute == -5)
            progress = 40;
        else if (minute == 0)
            progress = 50;
        else if (minute == 5)
            progress = 60;
        else if (minute == 10)
            progress = 70;
        else if (minute == 15)
            progress = 80;
        else if (minute == 20)
            progress = 90;
        else if (minute == 25)
            progress = 100;

        return progress;
    }

    private void setReferenceControls(View view) {
        // One typeface, loaded from the app assets, is shared by every label and by the save
        // button; getActivity() must be non-null here, which holds while onCreateView runs.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        preAzanAlertLabel = (TextView) view.findViewById(R.id.tvPreAzanAlert);
        preAzanAlertLabel.setTypeface(custom_font);

        fajarSeekBar = (SeekBar) view.findViewById(R.id.sbFajar);
        sunriseSeekBar = (SeekBar) view.findViewById(R.id.sbSunrise);
        doharSeekBar = (SeekBar) view.findViewById(R.id.sbDohar);
        asrSeekBar = (SeekBar) view.findViewById(R.id.sbAsr);
        magribSeekBar = (SeekBar) view.findViewById(R.id.sbMagrib);
        ishaSeekBar = (SeekBar) view.findViewById(R.id.sbIsha);

        // The range is fixed at 100 and each bar starts at 50 (0 minutes). These calls run before
        // any listener is attached, so they do not change the minute labels.
        fajarSeekBar.setMax(100);
        fajarSeekBar.setProgress(50);

        sunriseSeekBar.setMax(100);
        sunriseSeekBar.setProgress(50);

        doharSeekBar.setMax(100);
        doharSeekBar.setProgress(50);

        asrSeekBar.setMax(100);
        asrSeekBar.setProgress(50);

        magribSeekBar.setMax(100);
        magribSeekBar.setProgress(50);

        ishaSeekBar.setMax(100);
        ishaSeekBar.setProgress(50);

        fajarMinuteLabel = (TextView) view.findViewById(R.id.tvFajarMinute);
        fajarMinuteLabel.setTypeface(custom_font);

        sunriseMinuteLabel = (TextView) view.findViewById(R.id.tvSunriseMinute);
        sunriseMinuteLabel.setTypeface(custom_font);

        doharMinuteLabel = (TextView) view.findViewById(R.id.tvDoharMinute);
        doharMinuteLabel.setTypeface(custom_font);

        asrMinuteLabel = (TextView) view.findViewById(R.id.tvAsrMinute);
        asrMinuteLabel.setTypeface(custom_font);

        magribMinuteLabel = (TextView) view.findViewById(R.id.tvMagribMinute);
        magribMinuteLabel.setTypeface(custom_font);

        ishaMinuteLabel = (TextView) view.findViewById(R.id.tvIshaMinute);
        ishaMinuteLabel.setTypeface(custom_font);

        fajarLabel = (TextView) view.findViewById(R.id.tvFajar);
        fajarLabel.setTypeface(custom_font);

        sunriseLabel = (TextView) view.findViewById(R.id.tvSunrise);
        sunriseLabel.setTypeface(custom_font);

        doharLabel = (TextView) view.findViewById(R.id.tvDohar);
        doharLabel.setTypeface(custom_font);

        asrLabel = (TextView) view.findViewById(R.id.tvAsr);
        asrLabel.setTypeface(custom_font);

        magribLabel = (TextView) view.findViewById(R.id.tvMagrib);
        magribLabel.setTypeface(custom_font);

        ishaLabel = (TextView) view.findViewById(R.id.tvIsha);
        ishaLabel.setTypeface(custom_font);

        // Each of the six listeners only rewrites its own minute label while its bar moves;
        // nothing is stored until save is pressed. The start and stop tracking callbacks do
        // nothing.
        fajarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // progress / 10 is integer division, so the value is already truncated before
                // Math.round sees it: 57 becomes 5, then 50, which shows 0 minutes. The net effect
                // is rounding down to a multiple of 10 so that the lookup hits a table entry.
                progress = Math.round(progress / 10) * 10;

                fajarMinuteLabel.setText(getMinutesFromProgressSeekbar(progress) + " minutes");

            }
        });

        sunriseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same rounding down to tens as the Fajar listener; 99 becomes 90 and shows 20
                // minutes.
                progress = Math.round(progress / 10) * 10;

                sunriseMinuteLabel.setText(getMinutesFromProgressSeekbar(progress) + " minutes");

            }
        });

        doharSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                progress = Math.round(progress / 10) * 10;

                doharMinuteLabel.setText(getMinutesFromProgressSeekbar(progress) + " minutes");

            }
        });

        asrSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                progress = Math.round(progress / 10) * 10;

                asrMinuteLabel.setText(getMinutesFromProgressSeekbar(progress) + " minutes");

            }
        });

        magribSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                progress = Math.round(progress / 10) * 10;

                magribMinuteLabel.setText(getMinutesFromProgressSeekbar(progress) + " minutes");

            }
        });

        ishaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same rounding down to tens; without it, a progress such as 43 would match no
                // branch and the label would read 0 minutes.
                progress = Math.round(progress / 10) * 10;

                ishaMinuteLabel.setText(getMinutesFromProgressSeekbar(progress) + " minutes");

            }
        });

        // Stored offsets are applied only after the listeners exist. SeekBar calls
        // onProgressChanged only when the progress actually changes from the current 50, so the
        // label is also set directly, which covers a stored offset of 0 where the bar does not
        // move.
        int _fajar = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_PRE_FAJAR_NOTIFICATION));
        fajarSeekBar.setProgress(getProgressFromMinute(_fajar));
        // The label shows the stored minutes as read, not the value derived from the bar position.
        fajarMinuteLabel.setText(_fajar + " minutes");

        int _sunrise = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_PRE_SUNRISE_NOTIFICATION));
        sunriseSeekBar.setProgress(getProgressFromMinute(_sunrise));
        sunriseMinuteLabel.setText(_sunrise + " minutes");

        int _dohar = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_PRE_DOHAR_NOTIFICATION));
        doharSeekBar.setProgress(getProgressFromMinute(_dohar));
        doharMinuteLabel.setText(_dohar + " minutes");

        int _asar = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_PRE_ASAR_NOTIFICATION));
        asrSeekBar.setProgress(getProgressFromMinute(_asar));
        asrMinuteLabel.setText(_asar + " minutes");

        int _magrib = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_PRE_MAGRIB_NOTIFICATION));
        magribSeekBar.setProgress(getProgressFromMinute(_magrib));
        magribMinuteLabel.setText(_magrib + " minutes");

        int _isha = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_PRE_ISHA_NOTIFICATION));
        ishaSeekBar.setProgress(getProgressFromMinute(_isha));
        ishaMinuteLabel.setText(_isha + " minutes");


        saveButton = (Button) view.findViewById(R.id.btnSave);
        saveButton.setTypeface(custom_font);

        // Reads all six bars, converts them to minutes, stores them, then re-arms the alarm and
        // leaves the screen. The order matters: the alarm is set only after every offset is
        // written, so it uses the new values.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // STORE FAJAR NOTIFICATION TIME
                int fajar_seekbar_progress = fajarSeekBar.getProgress();
                // Same truncation to tens as the listeners, so the stored minutes match what the
                // label showed, e.g. a progress of 64 is stored as 5.
                fajar_seekbar_progress = Math.round(fajar_seekbar_progress / 10) * 10;
                // The offset is stored in minutes, not as bar progress; loading turns it back into
                // progress with getProgressFromMinute.
                Global.storeIntegerValue(getActivity(), getString(R.string.KEY_PRE_FAJAR_NOTIFICATION), getMinutesFromProgressSeekbar(fajar_seekbar_progress));

                // STORE SUN RISE NOTIFICATION TIME
                int sunrise_seekbar_progress = sunriseSeekBar.getProgress();
                sunrise_seekbar_progress = Math.round(sunrise_seekbar_progress / 10) * 10;
                Global.storeIntegerValue(getActivity(), getString(R.string.KEY_PRE_SUNRISE_NOTIFICATION), getMinutesFromProgressSeekbar(sunrise_seekbar_progress));

                // STORE DOHAR NOTIFICATION TIME
                int dohar_seekbar_progress = doharSeekBar.getProgress();
                dohar_seekbar_progress = Math.round(dohar_seekbar_progress / 10) * 10;
                Global.storeIntegerValue(getActivity(), getString(R.string.KEY_PRE_DOHAR_NOTIFICATION), getMinutesFromProgressSeekbar(dohar_seekbar_progress));

                // STORE ASAR NOTIFICATION TIME
                int asar_seekbar_progress = asrSeekBar.getProgress();
                asar_seekbar_progress = Math.round(asar_seekbar_progress / 10) * 10;
                Global.storeIntegerValue(getActivity(), getString(R.string.KEY_PRE_ASAR_NOTIFICATION), getMinutesFromProgressSeekbar(asar_seekbar_progress));

                // STORE MAGRIB NOTIFICATION TIME
                int magrib_seekbar_progress = magribSeekBar.getProgress();
                magrib_seekbar_progress = Math.round(magrib_seekbar_progress / 10) * 10;
                Global.storeIntegerValue(getActivity(), getString(R.string.KEY_PRE_MAGRIB_NOTIFICATION), getMinutesFromProgressSeekbar(magrib_seekbar_progress));

                // STORE ISHA NOTIFICATION TIME
                int isha_seekbar_progress = ishaSeekBar.getProgress();
                isha_seekbar_progress = Math.round(isha_seekbar_progress / 10) * 10;
                // This is the last offset written; the first-time flag reset and the alarm call
                // that follow run only after all six values are stored.
                Global.storeIntegerValue(getActivity(), getString(R.string.KEY_PRE_ISHA_NOTIFICATION), getMinutesFromProgressSeekbar(isha_seekbar_progress));

                // RESET THE FIRST TIME ALERT FLAG
                Global.storeIntegerValue(getActivity(), getString(R.string.KEY_FIRST_TIME_ALERT), 0);
                // The pending alarm is set again now, with the new offsets
                Global.setPrayerTimesAlarmNew(getActivity());


                // SHOW MESSAGE TO USER THAT SETTINGS ARE SAVED
                Toast.makeText(getActivity(), getString(R.string.setting_saved), Toast.LENGTH_LONG).show();

                // MOVE USER TO MAIN SCREEN OF THE APP
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("screen_move", 0);
                // CLEAR_TASK together with NEW_TASK clears the current task before MainActivity
                // starts, so Back does not return to this settings screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }


    /**
     * Called by the fragment manager to build the view; all wiring happens here, so every control
     * is ready before the view is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_change_pre_azan_alert, container, false);

        activity = getActivity();

        // Must run after inflation, because it looks up every control by id in the inflated view.
        setReferenceControls(view);

        return view;


    }


}
