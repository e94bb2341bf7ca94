/*
 * Shows a notification item's title and its image. onCreate reads the arguments once into fields,
 * and onCreateView fills the layout from them. Both fields default to empty strings, so a missing
 * bundle or key leaves a blank title and no image request.
 */
package com.dormelin.islamina.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormelin.islamina.R;

/**
 * The daily notification's item (screen 171): its "title" and the image at "image". Opened from
 * the notification through MainActivity, which passes no arguments when the intent lacks either.
 */
public class DailyNotificationDetailFragment extends Fragment {
    String title = "";
    String imageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default is returned when the key is absent or null, so both fields stay non-null
            // for the isEmpty check below.
            title = bundle.getString("title", "");
            imageUrl = bundle.getString("image", "");
        }
    }

    private void setReferenceControls(View view) {
        Typeface droidFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface droidBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");
        ((TextView) view.findViewById(R.id.tvHeading)).setTypeface(droidBold);

        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setTypeface(droidFont);
        titleView.setText(title);

        // An empty URL skips Glide and leaves the ImageView as the layout defines it.
        if (!imageUrl.isEmpty()) {
            // Glide loads the image asynchronously, and the request follows the activity's
            // lifecycle.
            Glide.with(getActivity()).load(imageUrl).into((ImageView) view.findViewById(R.id.ivImage));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_daily_notification_detail, container, false);
        setReferenceControls(view);
        return view;
    }
}
