/*
 * Hosts a side drawer that swaps screens in one content frame, plus one shared audio bar that
 * plays Quran surahs or naats for the screens. Drawer clicks and the launch intent's extras both
 * go through selectItem, which records the chosen screen in the static TAG; onBackPressed reads
 * that TAG to return to Home, hand back to the default handling, or exit. Screens start playback
 * through the onTrigger callbacks, which store the track list (surahs copied, naats kept as
 * passed) and call startAudio. startAudio prepares the single MediaPlayer on a background task and
 * then starts it through playAudio. The forward and backward buttons and track completion go
 * through setNextAudio, which uses isQuran to pick the neighbouring item from the stored list,
 * while updateSeekProgress reposts itself every second during playback.
 */
package com.dormelin.islamina.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.NavDrawerItem;
import com.dormelin.islamina.adapters.NavDrawerListAdapter;
import com.dormelin.islamina.fragments.AboutUsFragment;
import com.dormelin.islamina.fragments.AsmaUlHusnaFragment;
import com.dormelin.islamina.fragments.ContactUsFragment;
import com.dormelin.islamina.fragments.DailyNotificationDetailFragment;
import com.dormelin.islamina.fragments.DailySurahFragment;
import com.dormelin.islamina.fragments.HalalRestuarntFragment;
import com.dormelin.islamina.fragments.HomeFragment;
import com.dormelin.islamina.fragments.MasjidFinderFragment;
import com.dormelin.islamina.fragments.MasnoonDuaFragment;
import com.dormelin.islamina.fragments.NaatListingFragment;
import com.dormelin.islamina.fragments.NaatPlaylistFragment;
import com.dormelin.islamina.fragments.NaatSearchFragment;
import com.dormelin.islamina.fragments.NextPrayerTimeFragment;
import com.dormelin.islamina.fragments.NextSehroIftarTimeFragment;
import com.dormelin.islamina.fragments.PopularNaatFragment;
import com.dormelin.islamina.fragments.PrayerTimeFragment;
import com.dormelin.islamina.fragments.QiblaDirectionFragment;
import com.dormelin.islamina.fragments.QuranFragment;
import com.dormelin.islamina.fragments.SettingFragment;
import com.dormelin.islamina.models.PopularNaat;
import com.dormelin.islamina.models.Surah;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment MyInterface callbacks let screens hand a track and its list to this activity's
 * player, and the MediaPlayer, focus and touch listener interfaces route player events and seek
 * bar touches back here.
 */
public class MainActivity extends AppCompatActivity implements
        AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnTouchListener,
        AsmaUlHusnaFragment.MyInterface, DailySurahFragment.MyInterface, NaatListingFragment.MyInterface,
        NaatPlaylistFragment.MyInterface, NaatSearchFragment.MyInterface, PopularNaatFragment.MyInterface, QuranFragment.MyInterface {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private String[] mDrawerTitles;
    /**
     * Static and public, so it outlives this instance and other code can set it. It holds the tag
     * of the last screen or action chosen, and onBackPressed compares it with "Home" and with the
     * KEY_BACK_ALLOW string.
     */
    public static String TAG = "";
    private NavDrawerListAdapter adapter;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private FirebaseAnalytics mFirebaseAnalytics;

    ImageView homeButton;
    TextView titleText;
    TextView closeAudioText;
    TextView startTimeText;
    ImageView backwardButton;
    ImageView playButton;
    ImageView forwardButton;
    SeekBar audioSeekBar;
    RelativeLayout audioLayout;
    /**
     * Filled from the database in setDeclarationCollections and replaced by a copy of the passed
     * list in onTriggerQuran and onTriggerDailySurah. setNextAudio reads it only when isQuran is
     * true.
     */
    List<Surah> surahList;
    DataBaseHelper dataBaseHelper;
    ProgressDialog loadingDialog;
    /**
     * This activity's own play state, kept apart from MediaPlayer.isPlaying(). playAudio and focus
     * loss flip it, and it gates updateSeekProgress and onTouch.
     */
    boolean isPlaying = false;
    boolean isAudioPending = false;

    /**
     * Index of the current track in whichever list isQuran selects. The backward and forward
     * buttons step it by one.
     */
    public int positionMedia = 0;
    public String name = "";
    public String url = "";
    public String author = "";
    /**
     * In the Quran path this selects which of the three audio URLs setNextAudio uses. In the naat
     * path setNextAudio overwrites it with getNaatKhwanName(), which startAudio shows in brackets
     * after the title.
     */
    public String language = "";

    /**
     * Track duration in milliseconds, set after prepare(). For example, a length of 250000 makes
     * onTouch seek to 2500 times the seek bar progress.
     */
    private int lengthOfAudio;
    private AudioManager mAudioManager;
    private MediaPlayer mediaPlayer;
    /**
     * The naat callbacks replace this with the list they are given, without copying it.
     */
    private List<PopularNaat> naatList = new ArrayList<PopularNaat>();
    /**
     * True after a Quran or daily surah trigger and false after any naat trigger. It decides which
     * list setNextAudio walks.
     */
    private boolean isQuran = false;

    /**
     * Counts back presses while on Home. A second press exits the process; selectItem sets it back
     * to 0.
     */
    int backPressCount = 0;

    /**
     * Created while the activity is constructed on the main thread, so the posted runnable updates
     * views on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable seekProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateSeekProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loads the surah list and requests audio focus before any views are wired.
        setDeclarationCollections();
        // Must be assigned before setReferenceControls, because that method calls selectItem,
        // which reports the screen through this object.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setReferenceControls();
        // Stops the player kept in Global and clears notifications. Any exception is ignored so
        // startup goes on.
        try {
            if (Global.mPlayer != null) {
                Global.mPlayer.stop();
            }

            Global.clearNotifications(getApplicationContext());
        } catch (Exception e) {
        }

        Global.getCertificateSHA1Fingerprint(getApplicationContext());
    }

    /**
     * stop() followed by reset() returns the player to its idle state, ready for a new data
     * source, without releasing it. The close text calls this before hiding the bar.
     */
    private void cleanUp() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * Toggles between pause and start and swaps the icon (p when paused, pa when playing). It does
     * nothing once onDestroy has nulled the player.
     */
    private void playAudio() {
        if (isPlaying) {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.pause();
            isPlaying = false;
            playButton.setImageResource(R.drawable.p);
        } else {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.start();
            isPlaying = true;
            playButton.setImageResource(R.drawable.pa);
        }

    }

    /**
     * Clears the fragments and the back counter, then maps a position to a screen. Positions 0 to
     * 10 match the drawer order built in setReferenceControls; within this class, 16, 17 and 171
     * arrive only through the "screen_move" extra.
     */
    private void selectItem(int position) {
        Global.clearAllFragments(MainActivity.this);
        backPressCount = 0;

        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                TAG = "Home";
                break;
            case 1:
                fragment = new HalalRestuarntFragment();
                TAG = "Restaurants";
                break;
            case 2:
                fragment = new MasjidFinderFragment();
                TAG = "Masjid Finder";
                break;
            case 3:
                fragment = new QiblaDirectionFragment();
                TAG = "Qibla Direction";
                break;
            case 4:
                fragment = new PrayerTimeFragment();
                TAG = "Prayer Time";
                break;
            case 5:
                fragment = new MasnoonDuaFragment();
                TAG = "Daily Duas";
                break;
            case 6:
                fragment = new SettingFragment();
                TAG = "Setting";
                break;
            case 7:
                fragment = new ContactUsFragment();
                TAG = "ContactUs";
                break;
            case 8:
                fragment = new AboutUsFragment();
                TAG = "AboutUs";
                break;
            case 9:
                TAG = "More";
                // Opens the store search in another app. If no app can take the intent, the error
                // is ignored. The recursive selectItem(0) then shows Home and sets TAG to "Home",
                // so "More" does not stay in TAG.
                final Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                moreAppsIntent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
                try {
                    startActivity(moreAppsIntent);
                } catch (ActivityNotFoundException e) {
                }
                try {
                    selectItem(0);
                } catch (Exception e) {
                }
                break;
            case 10:
                TAG = "Rate";
                // Same pattern as case 9, using a store details URI built from this package name,
                // followed by a return to Home.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                }
                try {
                    selectItem(0);
                } catch (Exception e) {
                }
                break;
            case 16:
                fragment = new NextPrayerTimeFragment();
                TAG = "Prayer TimeTable";
                break;
            case 17:
                fragment = new NextSehroIftarTimeFragment();
                TAG = "SehroIftar TimeTable";
                break;
            case 171:
                fragment = new DailyNotificationDetailFragment();
                TAG = "DailyNotification";
                // The title and image are passed to the fragment only when the launching intent
                // has both extras; otherwise the fragment gets no arguments.
                Intent intentSender = getIntent();
                if (intentSender != null) {
                    if (intentSender.hasExtra("title") && intentSender.hasExtra("image")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", intentSender.getStringExtra("title"));
                        bundle.putString("image", intentSender.getStringExtra("image"));
                        fragment.setArguments(bundle);
                    }
                }
                break;
            default:
                break;
        }
        // Cases 9 and 10 and unknown positions leave fragment null at this level and skip the
        // transaction. The TAG doubles as the fragment tag, and analytics records the fragment's
        // simple class name.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, TAG).addToBackStack("Tag").commit();
            mFirebaseAnalytics.setCurrentScreen(this, fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName());

            if (mDrawerLayout != null) {
                try {
                    // DrawerLayout throws IllegalArgumentException when it has no drawer at the
                    // END gravity. That is caught here and in the other drawer calls.
                    mDrawerLayout.closeDrawer(Gravity.END);
                } catch (IllegalArgumentException ae) {
                }
            }
        }
    }

    /**
     * Stops and resets the player before the new index is checked. When a step backwards goes
     * below 0, the toast shows and playback has already ended.
     */
    private void setNextAudio(int position, boolean isQuran) {
        try {
            if (isQuran) {
                isPlaying = false;
                isAudioPending = true;
                this.positionMedia = position;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                // Quran positions past the list's end wrap to 0. A negative position does not
                // wrap; it shows a toast and stops.
                if (this.positionMedia >= surahList.size()) {
                    this.positionMedia = 0;
                }
                if (this.positionMedia < 0) {
                    Toast.makeText(getApplicationContext(), "No more previous", Toast.LENGTH_SHORT).show();
                    return;
                }
                name = surahList.get(this.positionMedia).getName();
                // A language other than these three leaves url at its previous value.
                if (language.equalsIgnoreCase("Arabic")) {
                    this.url = surahList.get(this.positionMedia).getArabicAudio();
                } else if (language.equalsIgnoreCase("Urdu")) {
                    this.url = surahList.get(this.positionMedia).getUrduAudio();
                } else if (language.equalsIgnoreCase("English")) {
                    this.url = surahList.get(this.positionMedia).getEnglishAudio();
                }

                startAudio(this.positionMedia, name, url, author, language);
            } else {
                // Naat path. Here an empty list still wraps: position 1 with size 0 becomes 0,
                // passes the negative check and then fails the size check, so nothing plays.
                isPlaying = false;
                isAudioPending = true;
                this.positionMedia = position;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                if (naatList != null) {
                    if (this.positionMedia >= naatList.size()) {
                        this.positionMedia = 0;
                    }
                }
                if (this.positionMedia < 0) {
                    Toast.makeText(getApplicationContext(), "No more previous", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (naatList != null) {
                    if (naatList.size() > 0) {
                        name = naatList.get(this.positionMedia).getNaatTitle();
                        language = naatList.get(this.positionMedia).getNaatKhwanName();
                        // The naat URL is a stored base string (KEY_NAAT_URL) with the item's path
                        // appended.
                        this.url = Global.getStoredStringValue(getApplicationContext(), getString(R.string.KEY_NAAT_URL)) + naatList.get(this.positionMedia).getPath();

                        startAudio(this.positionMedia, name, url, author, language);
                    }
                }
            }
        } catch (IndexOutOfBoundsException ex) {
        }
    }

    /**
     * Wires the drawer, picks the first screen from the launch intent, then finds the audio bar
     * views and creates the player. The button listeners need the player and views created here.
     */
    private void setReferenceControls() {
        loadingDialog = Global.getProgessDialog(MainActivity.this, getString(R.string.loading));
        try {
            // A failure to subscribe to the topic is ignored so setup continues.
            FirebaseMessaging.getInstance().subscribeToTopic("halal_restaurants_by_islamuna");
        } catch (RuntimeException e) {

        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        homeButton = ((ImageButton) findViewById(R.id.homebutton));
        // Toggles the drawer that opens from the END edge.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    try {
                        boolean isOpen = mDrawerLayout.isDrawerOpen(Gravity.END);
                        try {
                            if (isOpen) {
                                mDrawerLayout.closeDrawer(Gravity.END);
                            } else {
                                mDrawerLayout.openDrawer(Gravity.END);
                            }
                        } catch (IllegalArgumentException ae) {
                        }
                    } catch (Exception exFinal) {
                    }
                }
            }
        });

        // The string array needs at least 11 entries, because indices 0 to 10 are read below.
        mDrawerTitles = getResources().getStringArray(R.array.drawer_item_array);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        navDrawerItems = new ArrayList<NavDrawerItem>();
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[0], R.mipmap.icon_home_main));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[1], R.mipmap.icon_rest));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[2], R.mipmap.icon_masjid));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[3], R.mipmap.icon_qibla));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[4], R.mipmap.icon_prayer_time));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[5], R.mipmap.icon_dua));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[6], R.mipmap.icon_setting));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[7], R.mipmap.icon_contact));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[8], R.mipmap.icon_about));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[9], R.mipmap.icon_more));
        navDrawerItems.add(new NavDrawerItem(mDrawerTitles[10], R.mipmap.icon_rate));
        // The same font is shared by the drawer adapter and the three audio bar text views.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/droid_sans.ttf");
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems, typeface);

        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        if (mDrawerLayout != null) {
            try {
                // No toolbar is passed. The overrides only swallow IllegalArgumentException from
                // the base drawer callbacks.
                ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {
                    public void onDrawerClosed(View view) {
                        try {
                            super.onDrawerClosed(view);
                        } catch (IllegalArgumentException ae) {
                        }

                    }

                    public void onDrawerOpened(View drawerView) {
                        try {
                            super.onDrawerOpened(drawerView);
                        } catch (IllegalArgumentException ae) {
                        }
                    }
                };

                mDrawerLayout.addDrawerListener(mDrawerToggle);
            } catch (Exception e) {

            }
        }

        // A non-zero "screen_move" first selects Home and then the target. For example, 16 shows
        // NextPrayerTimeFragment with TAG "Prayer TimeTable", so a back press then goes to Home
        // through onBackPressed's last branch.
        Intent intentIn = getIntent();
        if (intentIn.hasExtra("screen_move")) {
            int ScreenIndex = intentIn.getIntExtra("screen_move", 0);
            if (ScreenIndex != 0) {
                try {
                    selectItem(0);
                } catch (Exception e) {
                }
                try {
                    selectItem(ScreenIndex);
                } catch (Exception e) {
                }
            } else {
                try {
                    selectItem(0);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                selectItem(0);
            } catch (Exception e) {
            }
        }
        // The "link" extra is opened in a viewer only when it contains "http". A push without a
        // link puts a null value, which is skipped.
        if (intentIn.getStringExtra("link") != null) {
            String LINK = intentIn.getStringExtra("link");
            if (LINK.contains("http")) {
                final Intent intentLink = new Intent(Intent.ACTION_VIEW);
                intentLink.setData(Uri.parse(intentIn.getStringExtra("link")));
                startActivity(intentLink);
            }
        }

        titleText = ((TextView) findViewById(R.id.tvTitleAudio));
        titleText.setTypeface(typeface);

        closeAudioText = ((TextView) findViewById(R.id.tvCloseAudio));
        closeAudioText.setTypeface(typeface);

        startTimeText = ((TextView) findViewById(R.id.tvStartTimeAudio));
        startTimeText.setTypeface(typeface);

        backwardButton = ((ImageView) findViewById(R.id.ivAudioBackward));

        playButton = ((ImageView) findViewById(R.id.ivAudioPlay));

        forwardButton = ((ImageView) findViewById(R.id.ivAudioForward));

        audioLayout = ((RelativeLayout) findViewById(R.id.rlAudio));

        audioSeekBar = ((SeekBar) findViewById(R.id.sbAudio));

        audioSeekBar.setOnTouchListener(this);
        // One player serves every track. The trigger methods and setNextAudio reset it before
        // reuse, and only onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        // Listeners
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        closeAudioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the player and hides the bar. The player stays allocated for the next
                // trigger.
                cleanUp();
                audioLayout.setVisibility(View.GONE);
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one item back in the list isQuran selects. At index 0 this leads to the
                // "No more previous" toast.
                setNextAudio(positionMedia - 1, isQuran);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateSeekProgress reposts only if the toggle just started playback, so a pause
                // ends the one-second loop.
                playAudio();
                updateSeekProgress();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one item forward. Past the last item, setNextAudio wraps back to 0.
                setNextAudio(positionMedia + 1, isQuran);
            }
        });
    }

    /**
     * Shown by the trigger callbacks when Global reports no network. It cannot be cancelled and
     * the "ok" button only closes it.
     */
    private void showDialogInternetConnectivity() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("No Internet Connection");
        alertDialog.setMessage("Please connect to the Internet.")
                .setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Copies the arguments into the fields before shortening the local name and language, so the
     * fields keep the full text. For example, a 25-character name shows as its first 20 characters
     * plus "...", and a language longer than 17 shows as 17 plus "..". Callers reset the player
     * first because setDataSource needs the idle state.
     */
    private void startAudio(int positionMedia, String name, String url, String author, String language) {
        this.positionMedia = positionMedia;
        this.name = name;
        this.url = url;
        this.author = author;
        this.language = language;

        audioLayout.setVisibility(View.VISIBLE);

        if (!this.isFinishing()) {
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }

        // Only the bar label is shortened; the fields set above keep the full text.
        if (name.length() > 20) {
            name = name.substring(0, 20) + "...";
        }

        if (language.length() > 17) {
            language = language.substring(0, 17) + "..";
        }

        titleText.setText(name + " (" + language + ")");
        startTimeText.setText("0:00");
        audioSeekBar.setProgress(0);

        // The background task reads the url parameter captured from this method.
        new AsyncTask<String, Void, String>() {
            // prepare() blocks until the stream is ready, so it runs in doInBackground.
            // lengthOfAudio is stored here for the seek bar touch maths. A failure returns null.
            protected String prepareAudio(String... params) {
                try {
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare();
                    lengthOfAudio = mediaPlayer.getDuration();
                    return url;
                } catch (Exception e) {
                }
                return null;
            }

            // Runs on the main thread whether or not preparation succeeded, so the loading dialog
            // is always cancelled. Playback starts here, as playAudio swaps the button icon; a
            // failure hides the bar and says so. The progress loop starts only if playback began.
            protected void onAudioPrepared(String result) {
                if (result != null) {
                    playAudio();
                } else {
                    audioLayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Audio could not be played.", Toast.LENGTH_SHORT).show();
                }
                if (!MainActivity.this.isFinishing()) {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                        updateSeekProgress();
                    }
                }
            }

            @Override
            protected String doInBackground(String... params) {
                return prepareAudio(params);
            }

            @Override
            protected void onPostExecute(String result) {
                onAudioPrepared(result);
            }
        }.execute("");
    }

    /**
     * Reads position and duration, shows the elapsed time and sets the seek bar progress. It then
     * posts itself again after 1000 ms, but only while both the flag and the player report
     * playing, so pausing or stopping ends the loop.
     */
    private void updateSeekProgress() {
        if (isPlaying) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    long totalDuration = mediaPlayer.getDuration();
                    long currentDuration = mediaPlayer.getCurrentPosition();
                    startTimeText.setText("" + Global.milliSecondsToTimer(currentDuration));
                    int progress = Global.getProgressPercentage(currentDuration, totalDuration);
                    audioSeekBar.setProgress(progress);
                    handler.postDelayed(seekProgressRunnable, 1000);
                }
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus loss codes are negative (loss, transient loss, duck) and gains are positive. Every
        // loss pauses playback, and regaining focus does not resume it.
        if (focusChange <= 0) {
            //focus loss
            if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                isPlaying = false;
                playButton.setImageResource(R.drawable.p);
            }
        }
    }

    /**
     * Closes the drawer first. When TAG equals the KEY_BACK_ALLOW string, the default back
     * handling runs and TAG becomes "Previous". On Home, the first press shows a toast and sets
     * the counter to 1, and the second press exits the process. Any other screen returns to Home.
     * For example, Prayer Time, back, back, back: Home, then the toast, then exit.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mDrawerLayout != null) {
                try {
                    mDrawerLayout.closeDrawer(Gravity.END);
                } catch (IllegalArgumentException ae) {
                }

            }
            if (TAG.equals(this.getString(R.string.KEY_BACK_ALLOW))) {
                TAG = "Previous";
                super.onBackPressed();
                return;
            }

            if (TAG.equals("Home")) {
                if (backPressCount == 1) {
                    backPressCount = 0;
                    System.exit(0);
                }
                Toast.makeText(getApplicationContext(), "Please click back once again to exit.", Toast.LENGTH_SHORT).show();
                backPressCount++;
            } else {
                TAG = "Home";
                try {
                    selectItem(0);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percentage) {
        // The buffered percentage is drawn as the seek bar's secondary progress.
        audioSeekBar.setSecondaryProgress(percentage);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        try {
            // Moving to the next item on completion, with wrap-around at the end, makes the list
            // play in a loop.
            setNextAudio(positionMedia + 1, isQuran);
        } catch (NullPointerException nullEx) {
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the player after release makes playAudio and updateSeekProgress stop early if
        // they run later.
        if (mediaPlayer != null) {
            audioLayout.setVisibility(View.GONE);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (this.isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
        // Gives back the focus requested once in setDeclarationCollections.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }

        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and the player does not advance.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (isPlaying) {
            SeekBar seekbar = (SeekBar) view;
            // Seeks only while playing. The false return lets the SeekBar handle the touch itself.
            // For example, a length of 180000 and progress 50 seeks to 1800 * 50 = 90000 ms.
            mediaPlayer.seekTo((lengthOfAudio / 100) * seekbar.getProgress());
        }
        return false;
    }

    /**
     * The seven trigger callbacks share one pattern: they set isQuran and the list, then, when
     * online, reset the player and start the given track. When offline they only show the dialog,
     * but isQuran and the list have already changed.
     */
    @Override
    public void onTriggerAsmaUlHusna(int position, String name, String url, String author, String language, List<PopularNaat> naats) {
        isQuran = false;
        this.naatList = naats;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            isPlaying = false;
            isAudioPending = true;
            startAudio(position, name, url, author, language);
        } else {
            showDialogInternetConnectivity();
        }
    }

    @Override
    public void onTriggerDailySurah(int position, String name, String url, String author, String language, List<Surah> surahs) {
        isQuran = true;
        this.surahList = new ArrayList<Surah>(surahs);
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            isPlaying = false;
            isAudioPending = true;
            startAudio(position, name, url, author, language);
        } else {
            showDialogInternetConnectivity();
        }
    }

    @Override
    public void onTriggerNaat(int position, String name, String url, String author, String language, List<PopularNaat> naats) {
        isQuran = false;
        this.naatList = naats;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            isPlaying = false;
            isAudioPending = true;
            startAudio(position, name, url, author, language);
        } else {
            showDialogInternetConnectivity();
        }
    }

    @Override
    public void onTriggerNaatPlayList(int position, String name, String url, String author, String language, List<PopularNaat> naats) {
        isQuran = false;
        this.naatList = naats;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            isPlaying = false;
            isAudioPending = true;
            startAudio(position, name, url, author, language);
        } else {
            showDialogInternetConnectivity();
        }
    }

    @Override
    public void onTriggerNaatSearch(int position, String name, String url, String author, String language, List<PopularNaat> naats) {
        isQuran = false;
        this.naatList = naats;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            isPlaying = false;
            isAudioPending = true;
            startAudio(position, name, url, author, language);
        } else {
            showDialogInternetConnectivity();
        }
    }

    @Override
    public void onTriggerPopularNaat(int position, String name, String url, String author, String language, List<PopularNaat> naats) {
        isQuran = false;
        this.naatList = naats;
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            isPlaying = false;
            isAudioPending = true;
            startAudio(position, name, url, author, language);
        } else {
            showDialogInternetConnectivity();
        }
    }

    @Override
    public void onTriggerQuran(int position, String name, String url, String author, String language, List<Surah> surahs) {
        isQuran = true;
        this.surahList = new ArrayList<Surah>(surahs);
        if (Global.isNetworkAvailable(getApplicationContext())) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            isPlaying = false;
            isAudioPending = true;
            startAudio(position, name, url, author, language);
        } else {
            showDialogInternetConnectivity();
        }
    }

    /**
     * Fills surahList from the database and requests music focus with this activity as the
     * listener. Any exception is swallowed, which can leave surahList empty or without the focus
     * request.
     */
    public void setDeclarationCollections() {
        try {
            surahList = new ArrayList<Surah>();
            dataBaseHelper = new DataBaseHelper(getApplicationContext());
            if (dataBaseHelper.getAllSurah(true) != null) {
                surahList.addAll(dataBaseHelper.getAllSurah(true));
            }

            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (mAudioManager != null) {
                mAudioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The clicked list position is passed straight to selectItem, so the drawer item order must
     * match cases 0 to 10 there.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                selectItem(position);
            } catch (Exception e) {
            }

        }
    }


}
