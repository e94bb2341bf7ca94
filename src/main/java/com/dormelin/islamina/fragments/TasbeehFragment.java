/*
 * Runs a tap counter whose on-screen number climbs to a chosen limit and then wraps to zero, while
 * a separate running total counts every tap. onCreateView inflates the layout and passes it to
 * setReferenceControls. That method looks up the widgets, applies the fonts and wires every
 * listener. The handlers keep their shared state in the text of digitsView and in the targetCount
 * and totalCount fields. Three radio buttons pick the limit. The counter image, add, subtract and
 * reset each change the counts and play a short tick when the sound flag, stored through Global,
 * is on.
 */
package com.dormelin.islamina.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.utils.Global;

public class TasbeehFragment extends Fragment {
    /**
     * Starts as true but is overwritten from the stored preference in setReferenceControls before
     * any handler can read it.
     */
    boolean soundEnabled = true;
    TextView digitsView, totalView, addLabel, soundLabel, resetLabel, subtractLabel;
    RadioButton thirtyThreeRadio, hundredRadio, continueRadio;
    /**
     * targetCount is the largest value digitsView can show before the next tap wraps it to zero;
     * 9999 matches the continue mode. totalCount counts taps since the last reset, and the
     * subtract handler keeps it from going below zero.
     */
    int targetCount = 9999, totalCount = 0;

    /**
     * Created once when the view is set up and released in onDestroyView; the tap handlers create
     * and release their own players instead of reusing this one.
     */
    private MediaPlayer mp;

    /**
     * Must run on a freshly inflated view, because it looks up the widgets by id on that view. It
     * is called once per onCreateView, so each new view gets its own listeners bound to this
     * fragment's fields.
     */
    private void setReferenceControls(View view) {
        Typeface mainFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface mainBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        mp = MediaPlayer.create(getActivity(), R.raw.tick);

        digitsView = (TextView) view.findViewById(R.id.tvDigits);
        digitsView.setTypeface(mainBoldFont);

        soundLabel = (TextView) view.findViewById(R.id.tvSound);
        soundLabel.setTypeface(mainFont);

        addLabel = (TextView) view.findViewById(R.id.tvAdd);
        addLabel.setTypeface(mainBoldFont);

        resetLabel = (TextView) view.findViewById(R.id.tvReset);
        resetLabel.setTypeface(mainFont);

        subtractLabel = (TextView) view.findViewById(R.id.tvSubtract);
        subtractLabel.setTypeface(mainBoldFont);

        totalView = (TextView) view.findViewById(R.id.tvTotal);
        totalView.setTypeface(mainFont);

        continueRadio = (RadioButton) view.findViewById(R.id.rbContinue);
        continueRadio.setTypeface(mainFont);

        thirtyThreeRadio = (RadioButton) view.findViewById(R.id.rbThirtyThree);
        thirtyThreeRadio.setTypeface(mainFont);

        hundredRadio = (RadioButton) view.findViewById(R.id.rbHundred);
        hundredRadio.setTypeface(mainFont);

        // A radio listener fires both when its button is checked and when it is unchecked, so only
        // the checked branch acts. Switching the limit zeroes the displayed count but leaves
        // totalCount as it was.
        continueRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    digitsView.setText("0");
                    targetCount = 9999;
                }
            }
        });

        thirtyThreeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    digitsView.setText("0");
                    targetCount = 33;
                }
            }
        });

        hundredRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    digitsView.setText("0");
                    targetCount = 100;
                }
            }
        });

        final ImageView soundImage = (ImageView) view.findViewById(R.id.ivSound);
        // Restores the sound choice saved by the toggle below, so it survives the view being
        // recreated.
        soundEnabled = Global.getStoredBooleanValue(getActivity(), getActivity().getString(R.string.KEY_TASBEEH_SOUND));
        soundImage.setImageResource(soundEnabled ? R.mipmap.icon_sound_on : R.mipmap.icon_sound_off);
        soundImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled) {
                    soundEnabled = false;
                    soundImage.setImageResource(R.mipmap.icon_sound_off);
                } else {
                    soundEnabled = true;
                    soundImage.setImageResource(R.mipmap.icon_sound_on);
                }
                // The flag is saved after it is flipped, so the stored value is the one now shown
                // by the icon.
                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_TASBEEH_SOUND), soundEnabled);
            }
        });

        ImageView counter = (ImageView) view.findViewById(R.id.ivCounter);
        counter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled) {
                    // Each tap gets its own player, which the completion listener releases when
                    // the sound ends, so quick taps can overlap without sharing one player.
                    MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.tick);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                }

                // The current count is read back from the displayed text rather than a field; any
                // "DIGITS : " prefix is stripped first so that only the number remains to parse.
                String digitsTxt = digitsView.getText().toString().replace("DIGITS : ", "");
                int currentCount = 0;
                // When the shown value is below targetCount it is increased by one; otherwise it
                // wraps to 0. With a limit of 33, "32" becomes 33 and "33" becomes 0, so the
                // display cycles from 0 through 33. Empty text counts as 0.
                currentCount = (digitsTxt.isEmpty()) ? 0 : Integer.parseInt(digitsTxt) < targetCount ? Integer.parseInt(digitsTxt) + 1 : 0;

                digitsView.setText(currentCount + "");
                // The total grows on every tap, including the tap that wraps the displayed count
                // to zero.
                totalCount += 1;

                totalView.setText("TOTAL: " + totalCount);
            }
        });

        // Does the same as a tap on the counter image: it plays the tick if enabled, advances or
        // wraps the count, and adds one to the total.
        addLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled) {
                    MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.tick);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                }

                String digitsTxt = digitsView.getText().toString().replace("DIGITS : ", "");
                int currentCount = 0;
                currentCount = (digitsTxt.isEmpty()) ? 0 : Integer.parseInt(digitsTxt) < targetCount ? Integer.parseInt(digitsTxt) + 1 : 0;

                digitsView.setText(currentCount + "");
                totalCount += 1;

                totalView.setText("TOTAL: " + totalCount);
            }
        });

        subtractLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled) {
                    MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.tick);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                }

                String digitsTxt = digitsView.getText().toString().replace("DIGITS : ", "");
                int currentCount = 0;
                // Empty text counts as 0; otherwise one is taken off the shown value, and the next
                // line stops it at zero, so "0" stays 0.
                currentCount = (!digitsTxt.isEmpty()) ? Integer.parseInt(digitsTxt) - 1 : 0;

                currentCount = currentCount < 0 ? 0 : currentCount;

                digitsView.setText(currentCount + "");
                // The total is lowered even when the displayed count was already 0, and it is then
                // held at a minimum of zero.
                totalCount -= 1;

                if (totalCount <= 0)
                    totalCount = 0;

                totalView.setText("TOTAL: " + totalCount);
            }
        });

        resetLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled) {
                    MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.tick);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                }

                // Clears both the displayed count and the total, but keeps targetCount and the
                // checked radio button.
                digitsView.setText("0");
                totalCount = 0;

                totalView.setText("TOTAL: " + totalCount);
            }
        });
    }

    public TasbeehFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_tasbeeh, container, false);
        setReferenceControls(view);

        // Shows an ad each time the view is created, passing "Tasbeeh" to Global.
        Global.showAds(getActivity(), "Tasbeeh");

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // MediaPlayer.create returns null when it cannot create a player, hence the check before
        // releasing the shared player.
        if (mp != null) mp.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
