/*
 * Shows one NawafilTime row per item in a RecyclerView: the date plus the tahajjud, ishraq, chast
 * and awwabin values. The holder finds and styles every text view once, and bind only fills in
 * text. Bind also stores the position on the container, whose click handler passes it to
 * IItemClickedPosition.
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
import com.dormelin.islamina.models.NawafilTime;

import java.util.List;

public class NawafilTimeAdapter extends RecyclerView.Adapter<NawafilTimeAdapter.ViewHolder> {

    private List<NawafilTime> itemList;
    private Context context;
    private Typeface typeface;
    private IItemClickedPosition iItemClickedPosition;

    public NawafilTimeAdapter(Context context, List<NawafilTime> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this.context = context;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
    }

    @Override
    public NawafilTimeAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_nawafil_time, parent, false);
        return new NawafilTimeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NawafilTimeAdapter.ViewHolder holder, final int position) {
        NawafilTime nawafilTime = itemList.get(position);
        // The tag is rewritten on every bind, so recycled rows report their current index.
        holder.container.setTag(position);
        holder.date.setText(nawafilTime.getDate());

        // The views keep ids named after the daily prayers: tvFajar shows tahajjud, tvSunrise
        // ishraq, tvDohar chast and tvAsr awwabin. A change to the layout or the getters must keep
        // this mapping.
        holder.fajar.setText(nawafilTime.getTahajjud());
        holder.sunrise.setText(nawafilTime.getIshraq());
        holder.dohar.setText(nawafilTime.getChast());
        holder.asr.setText(nawafilTime.getAwwabin());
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
         * Each view is looked up once and given the shared typeface; onBindViewHolder only sets
         * text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView)itemView.findViewById(R.id.tvDate);
            date.setTypeface(typeface);
            fajar = (TextView)itemView.findViewById(R.id.tvFajar);
            fajar.setTypeface(typeface);
            sunrise = (TextView)itemView.findViewById(R.id.tvSunrise);
            sunrise.setTypeface(typeface);
            dohar = (TextView)itemView.findViewById(R.id.tvDohar);
            dohar.setTypeface(typeface);
            asr = (TextView)itemView.findViewById(R.id.tvAsr);
            asr.setTypeface(typeface);
            magrib = (TextView)itemView.findViewById(R.id.tvMagrib);
            magrib.setTypeface(typeface);
            isha = (TextView)itemView.findViewById(R.id.tvIsha);
            isha.setTypeface(typeface);
            // The cast requires llNextPrayerTime to be a LinearLayout in the row layout, or it
            // throws ClassCastException.
            container= (LinearLayout) itemView.findViewById(R.id.llNextPrayerTime);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag set in onBindViewHolder and reports it to the callback.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
