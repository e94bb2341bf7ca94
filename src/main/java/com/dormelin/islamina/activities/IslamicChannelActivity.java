/*
 * Plays one of two live streams in a VideoView. onCreate reads the "tv" extra into channel, shows
 * a provisional heading, puts up a progress dialog and starts a JSON request. When the reply
 * arrives, response picks the array entry at index channel, replaces the heading with that entry's
 * name and starts playback of its url. Playback errors and request failures each end in a toast,
 * and onDestroy takes down the dialog and the player.
 */
package com.dormelin.islamina.activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Islamic TV: plays the live stream chosen on Home with the "tv" extra, 0 Makkah and 1 Madina.
 * The stream addresses come from the channel list at Constants.GET_ISLAMIC_CHANNEL, a JSON array
 * whose entry at that position is {"name": ..., "url": ...}.
 */
public class IslamicChannelActivity extends AppCompatActivity {
    VideoView videoView;
    ProgressDialog progressDialog;
    /**
     * Index into the channel array; 0 when the extra is missing.
     */
    int channel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_islamic_channel);
        channel = getIntent().getIntExtra("tv", 0);

        TextView heading = (TextView) findViewById(R.id.tvHeading);
        heading.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/droid_sans_bold.ttf"));
        // Shown only until the request answers, then replaced by the entry's own name.
        heading.setText(channel == 1 ? "Madina Live" : "Makkah Live");

        videoView = (VideoView) findViewById(R.id.vvChannel);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(IslamicChannelActivity.this, getString(R.string.channel_not_available), Toast.LENGTH_LONG).show();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and no completion callback follows.
                return true;
            }
        });

        progressDialog = Global.getProgessDialog(this, getString(R.string.loading));
        progressDialog.show();
        new PostRequestJArray(this, response, Constants.GET_ISLAMIC_CHANNEL, "[]").postDataWithoutParameters(true);
    }

    IResponseJArray response = new IResponseJArray() {
        @Override
        public void jsonResponse(JSONArray jsonArray) throws JSONException {
            // The reply can arrive after the user has left; the dialog and views of a finishing
            // activity are then left untouched.
            if (isFinishing()) {
                return;
            }
            progressDialog.cancel();
            // Throws JSONException when the array holds fewer than channel+1 entries, for example
            // channel 1 with a one-entry array; playback then never starts.
            JSONObject tv = jsonArray.getJSONObject(channel);
            ((TextView) findViewById(R.id.tvHeading)).setText(tv.getString("name"));
            videoView.setVideoURI(Uri.parse(tv.getString("url")));
            videoView.start();
        }

        @Override
        public void errorResponse(int statusCode, String message) {
            if (isFinishing()) {
                return;
            }
            progressDialog.cancel();
            Toast.makeText(IslamicChannelActivity.this, getString(R.string.webservice_response_error), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            // Dismissing here keeps a dialog that is still showing from outliving its window when
            // the user leaves before the reply.
            progressDialog.dismiss();
        }
        videoView.stopPlayback();
        super.onDestroy();
    }
}
