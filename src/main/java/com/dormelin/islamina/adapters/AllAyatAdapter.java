/*
 * Binds a list of Ayat to rows and holds display settings for the whole list: the script, the
 * translation index and the font size. Callers change these through changeQuranFont and
 * changeFontSize, which redraw every row. Callers also set each Ayat's selected flag and then ask
 * for a redraw, so the highlight follows playback. Clicks go back to the caller as row indices
 * through IItemClickedPosition.
 */
package com.dormelin.islamina.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Ayat;

import java.util.List;

/**
 * Each row shows one ayat in the chosen script with the chosen translation below it. The row of
 * the ayat that is playing (isSelected) is highlighted, and a click reports the row index.
 */
public class AllAyatAdapter extends RecyclerView.Adapter<AllAyatAdapter.ViewHolder> {

    private List<Ayat> itemList;
    private Context context;
    private Activity activity;
    /**
     * Both typefaces are applied once per ViewHolder in its constructor, so they stay fixed for
     * the adapter's life.
     */
    private Typeface typeface;
    private Typeface typefaceTranslation;
    private int fontSize;
    /**
     * Index into the translation table described on getTranslation.
     */
    private int translationPosition;
    // 0 is the Arabic (Usmani) text, 1 the Indo-Pak text.
    private int whichWise = 0;
    private IItemClickedPosition iItemClickedPosition;

    public AllAyatAdapter(Context context, List<Ayat> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface, int fontSize, Typeface typefaceTranslation, int translationPosition, Activity activity) {
        this.context = context;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
        this.fontSize = fontSize;
        this.typefaceTranslation = typefaceTranslation;
        this.translationPosition = translationPosition;
        this.activity = activity;
    }

    @Override
    public AllAyatAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_ayat, parent, false);
        return new AllAyatAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AllAyatAdapter.ViewHolder holder, final int position) {
        Ayat ayat = itemList.get(position);
        // Storing the position on the view lets the shared click listener learn the row at click
        // time, even after the holder has been reused.
        holder.container.setTag(position);
        // The one-argument setTextSize takes sp, so a stored 24 is shown at 24 sp.
        holder.arabic.setTextSize(fontSize);
        holder.arabic.setText(whichWise == 0 ? ayat.getArabic() : ayat.getIndoPak());
        holder.translation.setText(getTranslation(ayat));
        if (ayat.isSelected()) {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.adapter_ayat_selected));
        } else {
            // Reused rows keep their old background, so the unselected case must clear it, or a
            // highlight would reappear while scrolling.
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The index is the one the translation pickers store: English 0-3 (Yusuf Ali, Shakir,
     * Pickthall, Arberry), Urdu 4-6 (Jalandhry, Kanzul Iman, Irfan ul Quran), German 7-9 (Ibn
     * Rassoul, Bubenheim and Elyas, Zaidan), Persian 10-12 (Makarem, Ansarian, Ghomshei), Russian
     * 13-15 (Kuliev, Osmanov, Porokhova), Spanish 16-17 (Cortes, Ozturk), Portuguese 18 (Elhayek)
     * and Italian 19 (Piccardo).
     */
    private String getTranslation(Ayat ayat) {
        switch (translationPosition) {
            case 0: return ayat.getYusufali();
            case 1: return ayat.getShakir();
            case 2: return ayat.getPickthall();
            case 3: return ayat.getArberry();
            case 4: return ayat.getJalandhry();
            case 5: return ayat.getKanzul_iman();
            case 6: return ayat.getIrfan_ul_quran();
            case 7: return ayat.getMuhammad_ibn_rassoul();
            case 8: return ayat.getBubenheim_elyas();
            case 9: return ayat.getZaidan();
            case 10: return ayat.getMakarem();
            case 11: return ayat.getAnsarian();
            case 12: return ayat.getGhomshei();
            case 13: return ayat.getKuliev();
            case 14: return ayat.getOsmanov();
            case 15: return ayat.getPorokhova();
            case 16: return ayat.getCortes();
            case 17: return ayat.getOzturk();
            case 18: return ayat.getElhayek();
            case 19: return ayat.getPiccardo();
            // Any index outside 0..19 leaves the translation line blank instead of failing.
            default: return "";
        }
    }

    /**
     * whichWise 0 shows the Arabic text, 1 the Indo-Pak text; translationPosition picks the
     * translation as in getTranslation. Redraws every row.
     */
    public void changeQuranFont(int whichWise, int translationPosition) {
        this.whichWise = whichWise;
        this.translationPosition = translationPosition;
        // A full redraw is needed because every visible row changes, though no item moves.
        notifyDataSetChanged();
    }

    /**
     * Size in sp of the Quran text. Redraws every row.
     */
    public void changeFontSize(int fontSize) {
        this.fontSize = fontSize;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView arabic;
        TextView translation;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            arabic = (TextView) itemView.findViewById(R.id.tvArabic);
            arabic.setTypeface(typeface);
            translation = (TextView) itemView.findViewById(R.id.tvTranslation);
            translation.setTypeface(typefaceTranslation);
            container = (LinearLayout) itemView.findViewById(R.id.llAyat);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag was set in onBindViewHolder, so the index matches the item that was bound
            // when the click happened.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
