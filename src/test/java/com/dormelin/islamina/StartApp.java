/*
 * Launches the app once under Robolectric with native graphics, renders its window to a PNG and
 * prints the texts of the content frame. The screen number comes from a system property and is
 * passed to AppHost.launch. The decor view is then measured, laid out and drawn at a fixed 1080 by
 * 1920 size before AppHost.collectTexts walks content_frame.
 */
package com.dormelin.islamina;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dormelin.islamina.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The start (see README): launches the app at an optional screen number (-Dscreen=N, the code's
 * "screen_move"), saves a screenshot to target/screen.png and prints the texts the screen shows.
 * The device is in Makkah: its Geocoder names the place and its clock keeps Saudi time.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppHost.MakkahGeocoder.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set before launch, so any time the app formats during startup already uses this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        String screen = System.getProperty("screen", "");
        // An empty property means no extra. A non-numeric one fails here with
        // NumberFormatException.
        MainActivity activity = AppHost.launch(screen.isEmpty() ? null : Integer.valueOf(screen));
        View root = activity.getWindow().getDecorView();
        // The view is given exactly the bitmap's 1080 by 1920 size by hand, so drawing fills the
        // whole image whatever size the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path is resolved against the working directory, and FileOutputStream throws
        // if the target directory does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(activity.findViewById(R.id.content_frame), texts);
        // MainActivity.TAG is static and holds the name set for the shown screen, for example Home
        // when no screen is given.
        System.out.println("Screen " + MainActivity.TAG + " (screenshot " + png.getAbsolutePath() + "):");
        for (String text : texts)
            System.out.println("  " + text);
    }
}
