package com.dormelin.islamina.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.models.Ayat;
import com.dormelin.islamina.utils.DataBaseHelper;
import com.dormelin.islamina.utils.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the Arabic text in windows of about 1400 characters that end on a space. Next moves to the
 * following window, and Print saves a JPEG of the window to external storage named by page number.
 */
public class QuranThirteenFragment extends Fragment {

    ProgressDialog progressDialog;
    Activity activity;
    DataBaseHelper dbHelper;
    List<Ayat> ayatList;
    TextView arabicTextView;
    String arabicText = "";
    /**
     * Current window into arabicText; 1400 is the page length in characters.
     */
    int startIndex = 0, endIndex = 1400;
    int pageNumber = 1;

    // Moves the page end back (up to 20 chars) to the nearest space so no word is cut
    private int findSpaceWord(int wordLength) {
        // Side effect: startIndex becomes the returned cut and endIndex is 1400 beyond it, so one
        // call ends this page and begins the next. Example: endIndex 1400 with a space at 1395
        // returns 1395, then startIndex is 1395 and endIndex 2795. With no space in the last 20
        // characters, the cut stays at wordLength. A wordLength past the end of arabicText cuts at
        // its end, so the last page shows what is left.
        wordLength = Math.min(wordLength, arabicText.length());
        for (int i = 0; i <= 20 && wordLength < arabicText.length(); i++) {
            int wordStart = wordLength - i;
            String sub = arabicText.substring(wordStart, wordLength);
            if (sub.contains(" ")) {
                wordLength = wordStart;
                break;
            }
        }
        startIndex = wordLength;
        endIndex = startIndex + 1400;
        return wordLength;
    }

    private void loadData() {

        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {

                try {
                    // Reset first so a failed query leaves an empty text rather than an earlier
                    // one.
                    arabicText = "";
                    arabicText = dbHelper.getArabicQuranThirteenLine(10, 6225);
                } catch (Exception ignored) {

                }

                return "";
            }

            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    if (!getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();

                        // Java evaluates arguments left to right, so the old startIndex is read
                        // before findSpaceWord advances it.
                        arabicTextView.setText(arabicText.substring(startIndex, findSpaceWord(endIndex)));
                    }
                } catch (Exception ignored) {
                }
            }
        }.execute(new String[0]);
    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        Uri uri = Uri.fromFile(imageFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Select"));
    }

    private void takeScreenshot() {

        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            // Named by page number, so printing the same page again overwrites the file.
            // FileOutputStream does not create the QuranImgs folder, so it is made first; any
            // failure is only logged.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/QuranImgs/"+pageNumber+".jpg";
            View v1 = getActivity().getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The bitmap is copied before the cache is disabled, because disabling it discards the
            // cached drawing.
            Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            imageFile.getParentFile().mkdirs();

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_quran_thirteen_line, container, false);

        Typeface fontArabic;
        fontArabic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");
        arabicTextView = view.findViewById(R.id.tvArabicQuran);
        arabicTextView.setTypeface(fontArabic);

        activity = getActivity();
        progressDialog = Global.getProgessDialog(getActivity(), "Loading..");
        dbHelper = new DataBaseHelper(getActivity());
        arabicTextView.setTextSize(18);
        ayatList = new ArrayList<>();
        Button nextButton = view.findViewById(R.id.btnNext);

        // The label carries the number of the page on screen, which is also the screenshot name.
        nextButton.setText("Next-" + pageNumber);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNumber++;
                // The same left-to-right argument order applies; past the end of arabicText the
                // window is cut at its end.
                arabicTextView.setText(arabicText.substring(startIndex, findSpaceWord(endIndex)));
                nextButton.setText("Next-" + pageNumber);
            }
        });


        Button printButton = view.findViewById(R.id.btnPrint);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeScreenshot();
            }
        });
        loadData();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
