/*
 * Shows IslamicEvent items in a RecyclerView, each row holding the title, the getArabicdate value
 * and the getDate value. The row container holds the position as its tag and is the click target.
 * The holder reads that tag and passes it to the IItemClickedPosition callback.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.IslamicEvent;

import java.util.List;

public class IslamicEventAdapter extends RecyclerView.Adapter<IslamicEventAdapter.ViewHolder> {

    private List<IslamicEvent> itemList;
    private Context context;
    private Typeface typeface;
    /**
     * This callback is called with the index of the tapped row.
     */
    private IItemClickedPosition iItemClickedPosition;

    public IslamicEventAdapter(Context context, List<IslamicEvent> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this.context = context;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
    }

    @Override
    public IslamicEventAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The view is inflated with its parent and attachToRoot set to false, so the layout's root
        // params apply and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_islamic_event, parent, false);
        return new IslamicEventAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IslamicEventAdapter.ViewHolder holder, final int position) {
        IslamicEvent islamicEvent = itemList.get(position);
        // The tag is rewritten on each bind, so a recycled container reports its current position.
        holder.container.setTag(position);
        holder.title.setText(islamicEvent.getTitle());
        // getArabicdate fills tvIslamicDate and getDate fills tvDate, so swapping these two lines
        // swaps the visible values.
        holder.islamicDate.setText(islamicEvent.getArabicdate());
        holder.date.setText(islamicEvent.getDate());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView islamicDate;
        TextView date;
        RelativeLayout container;

        /**
         * All three text views get the shared typeface once, when the holder is created.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.tvTitle);
            islamicDate = (TextView)itemView.findViewById(R.id.tvIslamicDate);
            date = (TextView)itemView.findViewById(R.id.tvDate);
            date.setTypeface(typeface);
            title.setTypeface(typeface);
            islamicDate.setTypeface(typeface);

            container= (RelativeLayout) itemView.findViewById(R.id.llIslamicEvent);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag that was set on the container during bind.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
