/*
 * Binds a list of Surah to rows and routes four kinds of click. Each clickable view carries its
 * row position as a tag set in onBindViewHolder. The ViewHolder is the single listener for all
 * four views and dispatches by which view was tapped. updateList replaces the backing list and
 * redraws.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.Surah;

import java.util.List;

/**
 * Each row shows a surah (or para) with its number, name, meaning and Arabic name, and three
 * audio buttons (Arabic, Urdu, English). A click on the row opens it; a click on an audio button
 * reports the row index to that language's listener. Rows without audio (paras) hide the buttons.
 */
public class AllSurahAdapter extends RecyclerView.Adapter<AllSurahAdapter.ViewHolder> {

    private List<Surah> itemList;
    private Context context;
    private Typeface typeface;
    /**
     * Used only for the Arabic name; all other text uses typeface.
     */
    private Typeface typefaceArabic;
    private IItemClickedPosition iItemClickedPosition;
    private IItemClickedPosition arabicAudioClick;
    private IItemClickedPosition englishAudioClick;
    private IItemClickedPosition urduAudioClick;

    public AllSurahAdapter(Context context, List<Surah> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface, Typeface typefaceArabic, IItemClickedPosition arabicAudioClick, IItemClickedPosition englishAudioClick, IItemClickedPosition urduAudioClick) {
        this.context = context;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
        this.typefaceArabic = typefaceArabic;
        this.arabicAudioClick = arabicAudioClick;
        this.englishAudioClick = englishAudioClick;
        this.urduAudioClick = urduAudioClick;
    }

    @Override
    public AllSurahAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_surah, parent, false);
        return new AllSurahAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AllSurahAdapter.ViewHolder holder, final int position) {
        Surah surah = itemList.get(position);
        // Each of the four clickable views needs its own tag, because onClick reads the tag of the
        // view that was tapped.
        holder.container.setTag(position);
        holder.arabicAudio.setTag(position);
        holder.urduAudio.setTag(position);
        holder.englishAudio.setTag(position);
        // String.valueOf avoids setText(int), which would treat the number as a string resource
        // id.
        holder.number.setText(String.valueOf(surah.getSoratNo()));
        holder.name.setText(surah.getName());
        holder.english.setText(surah.getEnglish());
        holder.arabic.setText(surah.getArabic());
        // Visibility is set in both directions, because a reused row would otherwise keep a button
        // hidden or shown from an earlier item.
        holder.arabicAudio.setVisibility(isEmpty(surah.getArabicAudio()) ? View.GONE : View.VISIBLE);
        holder.urduAudio.setVisibility(isEmpty(surah.getUrduAudio()) ? View.GONE : View.VISIBLE);
        holder.englishAudio.setVisibility(isEmpty(surah.getEnglishAudio()) ? View.GONE : View.VISIBLE);
    }

    private boolean isEmpty(String text) {
        // A missing audio field counts the same as an empty one, so either hides the button.
        return text == null || text.isEmpty();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Keeps the passed list itself (it may be the list already held) and redraws every row.
     */
    public void updateList(List<Surah> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView number;
        TextView name;
        TextView english;
        TextView arabic;
        TextView arabicAudio;
        TextView urduAudio;
        TextView englishAudio;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.tvNumber);
            number.setTypeface(typeface);
            name = (TextView) itemView.findViewById(R.id.tvName);
            name.setTypeface(typeface);
            english = (TextView) itemView.findViewById(R.id.tvEnglish);
            english.setTypeface(typeface);
            arabic = (TextView) itemView.findViewById(R.id.tvArabic);
            arabic.setTypeface(typefaceArabic);
            arabicAudio = (TextView) itemView.findViewById(R.id.tvArabicAudio);
            arabicAudio.setTypeface(typeface);
            arabicAudio.setOnClickListener(this);
            urduAudio = (TextView) itemView.findViewById(R.id.tvUrduAudio);
            urduAudio.setTypeface(typeface);
            urduAudio.setOnClickListener(this);
            englishAudio = (TextView) itemView.findViewById(R.id.tvEnglishAudio);
            englishAudio.setTypeface(typeface);
            englishAudio.setOnClickListener(this);
            container = (LinearLayout) itemView.findViewById(R.id.llSurah);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int viewPosition = (int) view.getTag();
            // The tapped view is compared by identity with this holder's own views; any other
            // view, which here is the container, opens the row.
            if (view == arabicAudio) {
                arabicAudioClick.performAction(viewPosition);
            } else if (view == urduAudio) {
                urduAudioClick.performAction(viewPosition);
            } else if (view == englishAudio) {
                englishAudioClick.performAction(viewPosition);
            } else {
                iItemClickedPosition.performAction(viewPosition);
            }
        }
    }
}
