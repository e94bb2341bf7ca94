/*
 * Checks that AllAyatAdapter binds the Arabic script and the translation that changeQuranFont
 * selects. A single Ayat is filled so that every field holds its own name as text, which makes the
 * bound text name the field that was read. One holder is created and rebound after each
 * changeQuranFont call. The first argument picks the script, 1 for indopak and 0 for usmani, and
 * the second the translator index checked against BY_INDEX.
 */
package com.dormelin.islamina.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.models.Ayat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AllAyatAdapterTest {

    /** The translators in the order of the index the Quran screens store (isTranslatePosition). */
    private static final String[] BY_INDEX = {"yusufali", "shakir", "pickthall", "arberry",
            "jalandhry", "kanzul_iman", "irfan_ul_quran", "muhammad_ibn_rassoul", "bubenheim_elyas",
            "zaidan", "makarem", "ansarian", "ghomshei", "kuliev", "osmanov", "porokhova", "cortes",
            "ozturk", "elhayek", "piccardo"};

    @Test
    public void rowShowsTheChosenScriptAndTheTranslationOfTheStoredIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ayat ayat = new Ayat();
        // Each setter gets a distinct text, so reading a wrong field shows up as a wrong name in
        // the failure message.
        ayat.setArabic("usmani");
        ayat.setIndoPak("indopak");
        ayat.setYusufali("yusufali");
        ayat.setShakir("shakir");
        ayat.setPickthall("pickthall");
        ayat.setArberry("arberry");
        ayat.setJalandhry("jalandhry");
        ayat.setKanzul_iman("kanzul_iman");
        ayat.setIrfan_ul_quran("irfan_ul_quran");
        ayat.setMuhammad_ibn_rassoul("muhammad_ibn_rassoul");
        ayat.setBubenheim_elyas("bubenheim_elyas");
        ayat.setZaidan("zaidan");
        ayat.setMakarem("makarem");
        ayat.setAnsarian("ansarian");
        ayat.setGhomshei("ghomshei");
        ayat.setKuliev("kuliev");
        ayat.setOsmanov("osmanov");
        ayat.setPorokhova("porokhova");
        ayat.setCortes("cortes");
        ayat.setOzturk("ozturk");
        ayat.setElhayek("elhayek");
        ayat.setPiccardo("piccardo");
        List<Ayat> ayats = new ArrayList<>();
        ayats.add(ayat);

        AllAyatAdapter adapter = new AllAyatAdapter(activity, ayats, position -> { }, Typeface.DEFAULT, 22, Typeface.DEFAULT, 0, activity);
        // The RecyclerView with a layout manager only serves as the parent the row is inflated
        // into.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AllAyatAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        TextView arabic = row.itemView.findViewById(R.id.tvArabic);
        TextView translation = row.itemView.findViewById(R.id.tvTranslation);

        for (int index = 0; index < BY_INDEX.length; index++) {
            // Script 1 is kept through the whole loop, so afterwards the Arabic view still shows
            // indopak.
            adapter.changeQuranFont(1, index);
            adapter.onBindViewHolder(row, 0);
            assertEquals("index " + index, BY_INDEX[index], translation.getText().toString());
        }
        assertEquals("indopak", arabic.getText().toString());

        // Script 0 with index 0 switches back to the text set by setArabic.
        adapter.changeQuranFont(0, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("usmani", arabic.getText().toString());
    }
}
