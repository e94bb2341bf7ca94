package com.dormelin.islamina.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.Filter;

import com.dormelin.islamina.R;
import com.dormelin.islamina.models.PopularNaat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The suggestion filter (shared by the naat title and reciter adapters) keeps what contains the
 * typed text, whatever its case and place, as the database lookup behind it matched it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAutoCompleteAdapterTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the filter on its own thread and waits for the result on the main looper. */
    private void filter(Filter filter, String typed) throws InterruptedException {
        final boolean[] done = {false};
        filter.filter(typed, count -> done[0] = true);
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void naatTitlesContainingTheTypedTextStayAndTheCallersListIsKept() throws Exception {
        List<PopularNaat> naats = new ArrayList<>();
        for (String title : new String[]{"Tajdar e Haram", "Haram ki Rahmat", "Madine wale"}) {
            PopularNaat naat = new PopularNaat();
            naat.setNaatTitle(title);
            naats.add(naat);
        }
        CustomAutoCompleteNaatAdapter adapter = new CustomAutoCompleteNaatAdapter(activity, R.layout.item_rows_suggest, naats, Typeface.DEFAULT);

        filter(adapter.getFilter(), "hara");

        assertEquals(2, adapter.getCount());
        assertEquals("Tajdar e Haram", adapter.getItem(0).getNaatTitle());
        assertEquals("Haram ki Rahmat", adapter.getItem(1).getNaatTitle());
        assertEquals(3, naats.size());
        assertEquals("Haram ki Rahmat", adapter.getFilter().convertResultToString(adapter.getItem(1)).toString());
    }
}
