/*
 * Runs a settings screen where the user picks one of seventeen alert sounds (radio buttons) and
 * sets the fajarAzanOnly checkbox, previews any of eighteen sounds, and saves the choice.
 * onCreateView inflates the layout and calls setReferenceControls. That method finds the views,
 * applies one font, restores the stored sound index and checkbox state, and attaches a save
 * listener and one play/stop listener per preview icon. The radio buttons map to stored integers 0
 * to 16 in the same order in setCheckedRadioButton and in the save handler, so the two must change
 * together. Each preview start goes through closePlayer and then newPlayer, so only one preview
 * plays at a time, and onDetach frees whatever player each field holds at the end.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;

public class SettingAlertFragment extends Fragment {
    TextView prayerTimeAlertLabel;

    RadioGroup alertRadioGroup;
    /**
     * Seventeen sound choices, declared in stored-index order: azan1Button to azan9Button are 0 to
     * 8, beap1Button to beap3Button are 9 to 11, and tk1Button to tk5Button are 12 to 16.
     */
    RadioButton azan1Button, azan2Button, azan3Button, azan4Button, azan5Button, azan6Button, azan7Button, azan8Button,
            azan9Button, beap1Button, beap2Button, beap3Button, tk1Button, tk2Button, tk3Button, tk4Button, tk5Button;

    CheckBox fajarAzanOnlyCheckBox;

    /**
     * Play/stop icons, one per preview player: azan1Icon to azan8Icon drive the eight city azan
     * players in the order declared below, azan9Icon drives fajarMakkahAzanPlayer, the beap and tk
     * icons pair by number, and fajarAzanOnlyIcon drives fajarAzanOnlyPlayer.
     */
    ImageView azan1Icon, azan2Icon, azan3Icon, azan4Icon, azan5Icon, azan6Icon, azan7Icon, azan8Icon, azan9Icon,
            beap1Icon, beap2Icon, beap3Icon, tk1Icon, tk2Icon, tk3Icon, tk4Icon, tk5Icon, fajarAzanOnlyIcon;

    /**
     * Each field holds the current player for one preview; a play tap releases it and stores a
     * fresh one, so between taps a field can hold a stopped player, and it is null when
     * MediaPlayer.create could not open the sound.
     */
    MediaPlayer makkahAzanPlayer, madinaAzanPlayer, indiaAzanPlayer, indonesiaAzanPlayer, malaysiaAzanPlayer,
            turkeyAzanPlayer, dubaiAzanPlayer, kuwaitAzanPlayer, beap1Player, beap2Player, beap3Player, tk1Player,
            tk2Player, tk3Player, tk4Player, tk5Player, fajarMakkahAzanPlayer, fajarAzanOnlyPlayer;

    Button saveButton;
    /**
     * The hosting activity, captured in onCreateView; every MediaPlayer in this class is created
     * with it.
     */
    Context context;

    @Override
    public void onDetach() {
        // Stops any running preview so the sound does not keep playing after the fragment leaves
        // its activity, then frees every player.
        closePlayer();
        // The array is built from the fields' values at this moment, so it releases the newest
        // instance each field holds; instances already released by newPlayer no longer sit in any
        // field and are not touched again.
        for (MediaPlayer player : new MediaPlayer[]{makkahAzanPlayer, madinaAzanPlayer, indiaAzanPlayer,
                indonesiaAzanPlayer, malaysiaAzanPlayer, turkeyAzanPlayer, dubaiAzanPlayer, kuwaitAzanPlayer, beap1Player,
                beap2Player, beap3Player, tk1Player, tk2Player, tk3Player, tk4Player, tk5Player, fajarMakkahAzanPlayer,
                fajarAzanOnlyPlayer}) {
            // MediaPlayer.create returns null when a sound cannot be opened, so any field may be
            // null here.
            if (player != null) {
                player.release();
            }
        }
        super.onDetach();
    }

    /**
     * Stops the first player in this fixed order that is playing and sets its icon back to play;
     * at most one is stopped per call. One is enough because every start branch calls this first,
     * so no two previews play at once. Example: makkahAzanPlayer is playing and the user taps
     * tk2Icon; this stops makkahAzanPlayer and resets azan1Icon before tk2 starts. The stopped
     * player is not released here; the next play tap on its icon or onDetach does that.
     */
    private void closePlayer(){
        if (makkahAzanPlayer != null && makkahAzanPlayer.isPlaying()) {
            azan1Icon.setImageResource(R.mipmap.icon_play);
            makkahAzanPlayer.stop();
        } else if (madinaAzanPlayer != null && madinaAzanPlayer.isPlaying()) {
            azan2Icon.setImageResource(R.mipmap.icon_play);
            madinaAzanPlayer.stop();
        } else if (indiaAzanPlayer != null && indiaAzanPlayer.isPlaying()) {
            azan3Icon.setImageResource(R.mipmap.icon_play);
            indiaAzanPlayer.stop();
        } else if (indonesiaAzanPlayer != null && indonesiaAzanPlayer.isPlaying()) {
            azan4Icon.setImageResource(R.mipmap.icon_play);
            indonesiaAzanPlayer.stop();
        } else if (malaysiaAzanPlayer != null && malaysiaAzanPlayer.isPlaying()) {
            azan5Icon.setImageResource(R.mipmap.icon_play);
            malaysiaAzanPlayer.stop();
        } else if (turkeyAzanPlayer != null && turkeyAzanPlayer.isPlaying()) {
            azan6Icon.setImageResource(R.mipmap.icon_play);
            turkeyAzanPlayer.stop();
        } else if (dubaiAzanPlayer != null && dubaiAzanPlayer.isPlaying()) {
            azan7Icon.setImageResource(R.mipmap.icon_play);
            dubaiAzanPlayer.stop();
        } else if (kuwaitAzanPlayer != null && kuwaitAzanPlayer.isPlaying()) {
            azan8Icon.setImageResource(R.mipmap.icon_play);
            kuwaitAzanPlayer.stop();
        } else if (beap1Player != null && beap1Player.isPlaying()) {
            beap1Icon.setImageResource(R.mipmap.icon_play);
            beap1Player.stop();
        } else if (beap2Player != null && beap2Player.isPlaying()) {
            beap2Icon.setImageResource(R.mipmap.icon_play);
            beap2Player.stop();
        } else if (beap3Player != null && beap3Player.isPlaying()) {
            beap3Icon.setImageResource(R.mipmap.icon_play);
            beap3Player.stop();
        } else if (tk1Player != null && tk1Player.isPlaying()) {
            tk1Icon.setImageResource(R.mipmap.icon_play);
            tk1Player.stop();
        } else if (tk2Player != null && tk2Player.isPlaying()) {
            tk2Icon.setImageResource(R.mipmap.icon_play);
            tk2Player.stop();
        } else if (tk3Player != null && tk3Player.isPlaying()) {
            tk3Icon.setImageResource(R.mipmap.icon_play);
            tk3Player.stop();
        } else if (tk4Player != null && tk4Player.isPlaying()) {
            tk4Icon.setImageResource(R.mipmap.icon_play);
            tk4Player.stop();
        } else if (tk5Player != null && tk5Player.isPlaying()) {
            tk5Icon.setImageResource(R.mipmap.icon_play);
            tk5Player.stop();
        } else if (fajarMakkahAzanPlayer != null && fajarMakkahAzanPlayer.isPlaying()) {
            azan9Icon.setImageResource(R.mipmap.icon_play);
            fajarMakkahAzanPlayer.stop();
        } else if (fajarAzanOnlyPlayer != null && fajarAzanOnlyPlayer.isPlaying()) {
            fajarAzanOnlyIcon.setImageResource(R.mipmap.icon_play);
            fajarAzanOnlyPlayer.stop();
        }
    }

    /**
     * Frees the preview's old player and returns a new one for soundId, or null when the sound
     * cannot be opened. When the sound ends on its own, the icon goes back to "play".
     */
    private MediaPlayer newPlayer(MediaPlayer oldPlayer, int soundId, final ImageView icon) {
        // The caller stores the returned player back into the same field, so after this call the
        // released instance is no longer reachable through that field.
        if (oldPlayer != null) {
            oldPlayer.release();
        }
        // context is the activity captured in onCreateView, so this helper is only usable after
        // the view has been created.
        MediaPlayer player = MediaPlayer.create(context, soundId);
        if (player != null) {
            // The listener closes over the icon passed in, which lets one helper serve every
            // preview without knowing which sound it plays.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    icon.setImageResource(R.mipmap.icon_play);
                }
            });
        }
        return player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.activity_change_alert, container, false);
        // Set before setReferenceControls, because every MediaPlayer.create call in that method
        // uses it.
        context = getActivity();
        // A NullPointerException thrown while wiring controls is caught and dropped, so setup ends
        // at that step and the inflated layout is still returned.
        try {
            setReferenceControls(view);
        } catch (NullPointerException ne) {
        }
        return view;
    }

    /**
     * Checks the button for a stored index. Example: 13 checks tk2Button and 9 checks beap1Button.
     * A value outside 0 to 16 checks nothing here, so the buttons stay as the layout set them.
     */
    private void setCheckedRadioButton(int azanIndex){
        if (azanIndex == 0){
            azan1Button.setChecked(true);
        } else if (azanIndex == 1){
            azan2Button.setChecked(true);
        } else if (azanIndex == 2){
            azan3Button.setChecked(true);
        }  else if (azanIndex == 3){
            azan4Button.setChecked(true);
        } else if (azanIndex == 4){
            azan5Button.setChecked(true);
        } else if (azanIndex == 5){
            azan6Button.setChecked(true);
        } else if (azanIndex == 6){
            azan7Button.setChecked(true);
        }  else if (azanIndex == 7){
            azan8Button.setChecked(true);
        } else if (azanIndex == 8){
            azan9Button.setChecked(true);
        } else if (azanIndex == 9){
            beap1Button.setChecked(true);
        } else if (azanIndex == 10){
            beap2Button.setChecked(true);
        } else if (azanIndex == 11){
            beap3Button.setChecked(true);
        } else if (azanIndex == 12){
            tk1Button.setChecked(true);
        } else if (azanIndex == 13){
            tk2Button.setChecked(true);
        } else if (azanIndex == 14){
            tk3Button.setChecked(true);
        } else if (azanIndex == 15){
            tk4Button.setChecked(true);
        } else if (azanIndex == 16){
            tk5Button.setChecked(true);
        }
    }

    private void setReferenceControls(View view) {
        alertRadioGroup = (RadioGroup) view.findViewById(R.id.rgAlert);
        // Loaded once from the app's assets and shared by the label, the save button, every radio
        // button and the checkbox.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");

        prayerTimeAlertLabel = (TextView) view.findViewById(R.id.tvSelectPrayerTimeAlert);
        prayerTimeAlertLabel.setTypeface(tf);

        saveButton = (Button) view.findViewById(R.id.btnSave);
        saveButton.setTypeface(tf);

        azan1Button = (RadioButton) view.findViewById(R.id.rbAzan1);
        azan1Button.setTypeface(tf);

        azan2Button = (RadioButton) view.findViewById(R.id.rbAzan2);
        azan2Button.setTypeface(tf);

        azan3Button = (RadioButton) view.findViewById(R.id.rbAzan3);
        azan3Button.setTypeface(tf);

        azan4Button = (RadioButton) view.findViewById(R.id.rbAzan4);
        azan4Button.setTypeface(tf);

        azan5Button = (RadioButton) view.findViewById(R.id.rbAzan5);
        azan5Button.setTypeface(tf);

        azan6Button = (RadioButton) view.findViewById(R.id.rbAzan6);
        azan6Button.setTypeface(tf);

        azan7Button = (RadioButton) view.findViewById(R.id.rbAzan7);
        azan7Button.setTypeface(tf);

        azan8Button = (RadioButton) view.findViewById(R.id.rbAzan8);
        azan8Button.setTypeface(tf);

        azan9Button = (RadioButton) view.findViewById(R.id.rbAzan9);
        azan9Button.setTypeface(tf);

        beap1Button = (RadioButton) view.findViewById(R.id.rbBeap1);
        beap1Button.setTypeface(tf);

        beap2Button = (RadioButton) view.findViewById(R.id.rbBeap2);
        beap2Button.setTypeface(tf);

        beap3Button = (RadioButton) view.findViewById(R.id.rbBeap3);
        beap3Button.setTypeface(tf);

        tk1Button = (RadioButton) view.findViewById(R.id.rbTk1);
        tk1Button.setTypeface(tf);

        tk2Button = (RadioButton) view.findViewById(R.id.rbTk2);
        tk2Button.setTypeface(tf);

        tk3Button = (RadioButton) view.findViewById(R.id.rbTk3);
        tk3Button.setTypeface(tf);

        tk4Button = (RadioButton) view.findViewById(R.id.rbTk4);
        tk4Button.setTypeface(tf);

        tk5Button = (RadioButton) view.findViewById(R.id.rbTk5);
        tk5Button.setTypeface(tf);

        fajarAzanOnlyCheckBox = (CheckBox) view.findViewById(R.id.cbFajarAzanOnly);
        fajarAzanOnlyCheckBox.setTypeface(tf);

        // Read only after all seventeen radio buttons have been found, because
        // setCheckedRadioButton calls setChecked on them.
        int azanIndex = Global.getStoredIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND));

        setCheckedRadioButton(azanIndex);

        // Stores the index of the first checked button, tested in the same order that
        // setCheckedRadioButton maps, so a saved value restores the same button on the next visit.
        // Example: tk1Button checked stores 12. If no button is checked, the stored sound index is
        // left as it was.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (azan1Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 0);
                } else if (azan2Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 1);
                } else if (azan3Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 2);
                } else if (azan4Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 3);
                } else if (azan5Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 4);
                } else if (azan6Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 5);
                } else if (azan7Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 6);
                } else if (azan8Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 7);
                } else if (azan9Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 8);
                } else if (beap1Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 9);
                } else if (beap2Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 10);
                }  else if (beap3Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 11);
                } else if (tk1Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 12);
                } else if (tk2Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 13);
                }  else if (tk3Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 14);
                } else if (tk4Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 15);
                } else if (tk5Button.isChecked()) {
                    Global.storeIntegerValue(getActivity(), getString(R.string.KEY_AZAN_SOUND), 16);
                }

                // Both branches write, so after a save the stored flag always equals the checkbox
                // state, which the end of setReferenceControls reads back.
                if (fajarAzanOnlyCheckBox.isChecked()) {
                    Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_FAJAR_ONLY_AZAN_SOUND), true);
                } else {
                    Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_FAJAR_ONLY_AZAN_SOUND), false);
                }

                // The toast is shown before the relaunch below.
                Toast.makeText(getActivity(), R.string.setting_saved, Toast.LENGTH_LONG).show();

                // NEW_TASK together with CLEAR_TASK clears the existing task before MainActivity
                // starts, so this settings screen is not left on the back stack; the extra
                // screen_move is set to 0 for MainActivity to read.
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.putExtra("screen_move", 0);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        // All icons must be assigned before any preview can start, since closePlayer and the
        // completion listeners set images on them.
        fajarAzanOnlyIcon = (ImageView) view.findViewById(R.id.ivFajarAzanOnly);
        azan1Icon = (ImageView) view.findViewById(R.id.ivAzan1);
        azan2Icon = (ImageView) view.findViewById(R.id.ivAzan2);
        azan3Icon = (ImageView) view.findViewById(R.id.ivAzan3);
        azan4Icon = (ImageView) view.findViewById(R.id.ivAzan4);
        azan5Icon = (ImageView) view.findViewById(R.id.ivAzan5);
        azan6Icon = (ImageView) view.findViewById(R.id.ivAzan6);
        azan7Icon = (ImageView) view.findViewById(R.id.ivAzan7);
        azan8Icon = (ImageView) view.findViewById(R.id.ivAzan8);
        azan9Icon = (ImageView) view.findViewById(R.id.ivAzan9);

        beap1Icon = (ImageView) view.findViewById(R.id.ivBeap1);
        beap2Icon = (ImageView) view.findViewById(R.id.ivBeap2);
        beap3Icon = (ImageView) view.findViewById(R.id.ivBeap3);

        tk1Icon = (ImageView) view.findViewById(R.id.ivTk1);
        tk2Icon = (ImageView) view.findViewById(R.id.ivTk2);
        tk3Icon = (ImageView) view.findViewById(R.id.ivTk3);
        tk4Icon = (ImageView) view.findViewById(R.id.ivTk4);
        tk5Icon = (ImageView) view.findViewById(R.id.ivTk5);

        // These first instances only make sure each field is set. Every play tap below replaces
        // its player with a new instance and frees the old one; onDetach frees the rest.
        makkahAzanPlayer = MediaPlayer.create(context, R.raw.azan_from_makkah);
        madinaAzanPlayer = MediaPlayer.create(context, R.raw.azan_from_madina);
        indiaAzanPlayer = MediaPlayer.create(context, R.raw.azan_from_india);
        indonesiaAzanPlayer = MediaPlayer.create(context, R.raw.azan_from_indonesia);
        malaysiaAzanPlayer = MediaPlayer.create(context, R.raw.azan_from_malaysia);
        turkeyAzanPlayer = MediaPlayer.create(context, R.raw.azan_from_turkey);
        dubaiAzanPlayer = MediaPlayer.create(context, R.raw.azan_from_dubai);
        kuwaitAzanPlayer = MediaPlayer.create(context, R.raw.azan_from_kuwait);
        beap1Player  = MediaPlayer.create(context, R.raw.beap1);
        beap2Player  = MediaPlayer.create(context, R.raw.beap2);
        beap3Player  = MediaPlayer.create(context, R.raw.beap3);
        tk1Player  = MediaPlayer.create(context, R.raw.t1);
        tk2Player  = MediaPlayer.create(context, R.raw.t2);
        tk3Player  = MediaPlayer.create(context, R.raw.t3);
        tk4Player  = MediaPlayer.create(context, R.raw.t4);
        tk5Player  = MediaPlayer.create(context, R.raw.t5);
        fajarMakkahAzanPlayer = MediaPlayer.create(context, R.raw.azan_fajar_from_makkah);
        fajarAzanOnlyPlayer = MediaPlayer.create(context, R.raw.azan_makkah_fajar_only);

        // Each icon listener toggles one preview. A tap while that icon's player is playing stops
        // it and shows play. Any other tap stops whatever else is playing, then starts a fresh
        // copy of this sound. This icon plays the fajar Makkah sound, which matches radio index 8.
        azan9Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fajarMakkahAzanPlayer != null && fajarMakkahAzanPlayer.isPlaying()) {
                    // The stopped player stays in the field; isPlaying() is now false, so the next
                    // tap takes the start branch, which releases and replaces it.
                    fajarMakkahAzanPlayer.stop();
                    azan9Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    // Stops any other playing preview and resets its icon first, so two sounds
                    // never overlap.
                    closePlayer();
                    // The icon switches to "pause" before playback starts. newPlayer sets it back
                    // to "play" when the sound ends; isPlaying() is then false, so the next tap
                    // takes this start branch again.
                    azan9Icon.setImageResource(R.mipmap.icon_pause);
                    // A new player is created on each play and the old one freed. After stop(), a
                    // MediaPlayer cannot start again until it is prepared, and MediaPlayer.create
                    // returns one that is already prepared.
                    fajarMakkahAzanPlayer = newPlayer(fajarMakkahAzanPlayer, R.raw.azan_fajar_from_makkah, azan9Icon);
                    fajarMakkahAzanPlayer.start();
                }
            }
        });

        // Same toggle for makkahAzanPlayer, the sound of radio index 0.
        azan1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (makkahAzanPlayer != null && makkahAzanPlayer.isPlaying()) {
                    makkahAzanPlayer.stop();
                    azan1Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    azan1Icon.setImageResource(R.mipmap.icon_pause);
                    makkahAzanPlayer = newPlayer(makkahAzanPlayer, R.raw.azan_from_makkah, azan1Icon);
                    makkahAzanPlayer.start();
                }
            }
        });

        // Same toggle for madinaAzanPlayer, radio index 1.
        azan2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (madinaAzanPlayer != null && madinaAzanPlayer.isPlaying()) {
                    madinaAzanPlayer.stop();
                    azan2Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    azan2Icon.setImageResource(R.mipmap.icon_pause);
                    madinaAzanPlayer = newPlayer(madinaAzanPlayer, R.raw.azan_from_madina, azan2Icon);
                    madinaAzanPlayer.start();
                }
            }
        });

        // Same toggle for indiaAzanPlayer, radio index 2.
        azan3Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (indiaAzanPlayer != null && indiaAzanPlayer.isPlaying()) {
                    indiaAzanPlayer.stop();
                    azan3Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    azan3Icon.setImageResource(R.mipmap.icon_pause);
                    indiaAzanPlayer = newPlayer(indiaAzanPlayer, R.raw.azan_from_india, azan3Icon);
                    indiaAzanPlayer.start();
                }
            }
        });

        // Same toggle for indonesiaAzanPlayer, radio index 3.
        azan4Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (indonesiaAzanPlayer != null && indonesiaAzanPlayer.isPlaying()) {
                    indonesiaAzanPlayer.stop();
                    azan4Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    azan4Icon.setImageResource(R.mipmap.icon_pause);
                    indonesiaAzanPlayer = newPlayer(indonesiaAzanPlayer, R.raw.azan_from_indonesia, azan4Icon);
                    indonesiaAzanPlayer.start();
                }
            }
        });

        // Same toggle for malaysiaAzanPlayer, radio index 4.
        azan5Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (malaysiaAzanPlayer != null && malaysiaAzanPlayer.isPlaying()) {
                    malaysiaAzanPlayer.stop();
                    azan5Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    azan5Icon.setImageResource(R.mipmap.icon_pause);
                    malaysiaAzanPlayer = newPlayer(malaysiaAzanPlayer, R.raw.azan_from_malaysia, azan5Icon);
                    malaysiaAzanPlayer.start();
                }
            }
        });

        // Same toggle for turkeyAzanPlayer, radio index 5.
        azan6Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (turkeyAzanPlayer != null && turkeyAzanPlayer.isPlaying()) {
                    turkeyAzanPlayer.stop();
                    azan6Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    azan6Icon.setImageResource(R.mipmap.icon_pause);
                    turkeyAzanPlayer = newPlayer(turkeyAzanPlayer, R.raw.azan_from_turkey, azan6Icon);
                    turkeyAzanPlayer.start();
                }
            }
        });

        // Same toggle for dubaiAzanPlayer, radio index 6, but wrapped so that any
        // NullPointerException raised in the handler is caught and dropped and the tap simply
        // ends; no other preview handler has this guard.
        azan7Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (dubaiAzanPlayer != null && dubaiAzanPlayer.isPlaying()) {
                        dubaiAzanPlayer.stop();
                        azan7Icon.setImageResource(R.mipmap.icon_play);
                    } else {
                        closePlayer();
                        azan7Icon.setImageResource(R.mipmap.icon_pause);
                        dubaiAzanPlayer = newPlayer(dubaiAzanPlayer, R.raw.azan_from_dubai, azan7Icon);
                        dubaiAzanPlayer.start();
                    }
                }catch (NullPointerException ne){}
            }
        });

        // Same toggle for kuwaitAzanPlayer, radio index 7.
        azan8Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kuwaitAzanPlayer != null && kuwaitAzanPlayer.isPlaying()) {
                    kuwaitAzanPlayer.stop();
                    azan8Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    azan8Icon.setImageResource(R.mipmap.icon_pause);
                    kuwaitAzanPlayer = newPlayer(kuwaitAzanPlayer, R.raw.azan_from_kuwait, azan8Icon);
                    kuwaitAzanPlayer.start();
                }
            }
        });

        beap1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beap1Player != null && beap1Player.isPlaying()) {
                    beap1Player.stop();
                    beap1Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    beap1Icon.setImageResource(R.mipmap.icon_pause);
                    beap1Player = newPlayer(beap1Player, R.raw.beap1, beap1Icon);
                    // The icon goes back to "play" when playback ends on its own, as newPlayer
                    // already sets for every preview.
                    beap1Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            beap1Icon.setImageResource(R.mipmap.icon_play);
                        }
                    });
                    beap1Player.start();
                }
            }
        });

        // As in the beap1 handler, the completion listener set here replaces the one newPlayer
        // attached and has the same effect on beap2Icon.
        beap2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beap2Player != null && beap2Player.isPlaying()) {
                    beap2Player.stop();
                    beap2Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    beap2Icon.setImageResource(R.mipmap.icon_pause);
                    beap2Player = newPlayer(beap2Player, R.raw.beap2, beap2Icon);
                    beap2Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            beap2Icon.setImageResource(R.mipmap.icon_play);
                        }
                    });
                    beap2Player.start();
                }
            }
        });

        // Same toggle for beap3Player, radio index 11, again replacing the completion listener
        // from newPlayer with an equal one.
        beap3Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beap3Player != null && beap3Player.isPlaying()) {
                    beap3Player.stop();
                    beap3Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    beap3Icon.setImageResource(R.mipmap.icon_pause);
                    beap3Player = newPlayer(beap3Player, R.raw.beap3, beap3Icon);
                    beap3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            beap3Icon.setImageResource(R.mipmap.icon_play);
                        }
                    });
                    beap3Player.start();
                }
            }
        });

        // The tk handlers keep the completion listener that newPlayer attached; tk1 to tk5 are
        // radio indices 12 to 16.
        tk1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tk1Player != null && tk1Player.isPlaying()) {
                    tk1Player.stop();
                    tk1Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    tk1Icon.setImageResource(R.mipmap.icon_pause);
                    tk1Player = newPlayer(tk1Player, R.raw.t1, tk1Icon);
                    tk1Player.start();
                }
            }
        });

        tk2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tk2Player != null && tk2Player.isPlaying()) {
                    tk2Player.stop();
                    tk2Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    tk2Icon.setImageResource(R.mipmap.icon_pause);
                    tk2Player = newPlayer(tk2Player, R.raw.t2, tk2Icon);
                    tk2Player.start();
                }
            }
        });

        tk3Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tk3Player != null && tk3Player.isPlaying()) {
                    tk3Player.stop();
                    tk3Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    tk3Icon.setImageResource(R.mipmap.icon_pause);
                    tk3Player = newPlayer(tk3Player, R.raw.t3, tk3Icon);
                    tk3Player.start();
                }
            }
        });

        tk4Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tk4Player != null && tk4Player.isPlaying()) {
                    tk4Player.stop();
                    tk4Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    tk4Icon.setImageResource(R.mipmap.icon_pause);
                    tk4Player = newPlayer(tk4Player, R.raw.t4, tk4Icon);
                    tk4Player.start();
                }
            }
        });

        tk5Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tk5Player != null && tk5Player.isPlaying()) {
                    tk5Player.stop();
                    tk5Icon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    tk5Icon.setImageResource(R.mipmap.icon_pause);
                    tk5Player = newPlayer(tk5Player, R.raw.t5, tk5Icon);
                    tk5Player.start();
                }
            }
        });

        // Previews the sound linked to the fajarAzanOnly checkbox rather than to a radio button,
        // so it has no stored index of its own; the toggle is otherwise the same.
        fajarAzanOnlyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fajarAzanOnlyPlayer != null && fajarAzanOnlyPlayer.isPlaying()) {
                    fajarAzanOnlyPlayer.stop();
                    fajarAzanOnlyIcon.setImageResource(R.mipmap.icon_play);
                } else {
                    closePlayer();
                    fajarAzanOnlyIcon.setImageResource(R.mipmap.icon_pause);
                    fajarAzanOnlyPlayer  = newPlayer(fajarAzanOnlyPlayer, R.raw.azan_makkah_fajar_only, fajarAzanOnlyIcon);
                    fajarAzanOnlyPlayer.start();
                }
            }
        });

        // Declared final so the anonymous listener can pass it to Global.showSharingWindow along
        // with the activity and this page's sharing text.
        final ImageView shareIcon = (ImageView) view.findViewById(R.id.ivShare);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.showSharingWindow(shareIcon,getActivity() , Constants.SHARING_DESCRIPTION_PRAYER_TIME_ALERT_PAGE);
            }
        });

        // Restores the checkbox from the value the save handler writes under the same key, so the
        // checkbox reopens in its last saved state.
        boolean fajarOnlyAzanChecked = Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.KEY_FAJAR_ONLY_AZAN_SOUND));
        fajarAzanOnlyCheckBox.setChecked(fajarOnlyAzanChecked);
    }
}
