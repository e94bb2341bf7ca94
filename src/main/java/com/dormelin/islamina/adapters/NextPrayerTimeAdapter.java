/*
 * Shows NextPrayerTime rows in a RecyclerView and reports a click on a row to an
 * IItemClickedPosition as the row's index. Each holder looks up its seven text views and its
 * container once and sets the typeface there. Every bind then writes the item's strings and stores
 * the position as the container's tag, which the click handler reads back. The constructor picks
 * the row layout, so a subclass can swap it as long as the new layout keeps the same view ids.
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
import com.dormelin.islamina.models.NextPrayerTime;

import java.util.List;

/**
 * Each row shows a date and its six times: fajar, sunrise, dohar, asr, magrib and isha.
 * A click reports the row index.
 */
public class NextPrayerTimeAdapter extends RecyclerView.Adapter<NextPrayerTimeAdapter.ViewHolder> {

    private List<NextPrayerTime> itemList;
    private Context context;
    private Typeface typeface;
    /**
     * This listener receives the clicked row's index. It is called directly, so it must be
     * non-null whenever a row can be clicked.
     */
    private IItemClickedPosition iItemClickedPosition;
    /**
     * The layout resource inflated for every row must contain tvDate, the six time views and an
     * llNextPrayerTime LinearLayout. Otherwise the holder's casts and setTypeface calls fail.
     */
    private int rowLayout;

    public NextPrayerTimeAdapter(Context context, List<NextPrayerTime> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this(context, itemList, iItemClickedPosition, typeface, R.layout.item_rows_next_prayer_time);
    }

    /**
     * This constructor is package-private, so only classes in this package, such as
     * NextSehroIftarTimeAdapter, can choose another row layout.
     */
    NextPrayerTimeAdapter(Context context, List<NextPrayerTime> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface, int rowLayout) {
        this.context = context;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
        this.rowLayout = rowLayout;
    }

    @Override
    public NextPrayerTimeAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new NextPrayerTimeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NextPrayerTimeAdapter.ViewHolder holder, final int position) {
        NextPrayerTime nextPrayerTime = itemList.get(position);
        // Holders are recycled, so the tag is refreshed on every bind. That way a click reports
        // the row the holder shows now.
        holder.container.setTag(position);
        holder.date.setText(nextPrayerTime.getDate());
        holder.fajar.setText(nextPrayerTime.getFajar());
        holder.sunrise.setText(nextPrayerTime.getSunrise());
        holder.dohar.setText(nextPrayerTime.getDohar());
        holder.asr.setText(nextPrayerTime.getAsr());
        holder.magrib.setText(nextPrayerTime.getMagrib());
        holder.isha.setText(nextPrayerTime.getIsha());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date;
        TextView fajar;
        TextView sunrise;
        TextView dohar;
        TextView asr;
        TextView magrib;
        TextView isha;
        LinearLayout container;

        /**
         * The typeface is set once per holder and not per bind, because it is the same for every
         * item.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tvDate);
            date.setTypeface(typeface);
            fajar = (TextView) itemView.findViewById(R.id.tvFajar);
            fajar.setTypeface(typeface);
            sunrise = (TextView) itemView.findViewById(R.id.tvSunrise);
            sunrise.setTypeface(typeface);
            dohar = (TextView) itemView.findViewById(R.id.tvDohar);
            dohar.setTypeface(typeface);
            asr = (TextView) itemView.findViewById(R.id.tvAsr);
            asr.setTypeface(typeface);
            magrib = (TextView) itemView.findViewById(R.id.tvMagrib);
            magrib.setTypeface(typeface);
            isha = (TextView) itemView.findViewById(R.id.tvIsha);
            isha.setTypeface(typeface);
            container = (LinearLayout) itemView.findViewById(R.id.llNextPrayerTime);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This unboxes the Integer stored in onBindViewHolder. Only the container has this
            // listener, so the tag always comes from that view.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
