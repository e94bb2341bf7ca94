/*
 * Shows each dua category as a button in a RecyclerView and reports taps by list index.
 * onBindViewHolder stores the row position as the button's tag. The holder's click handler reads
 * that tag back and hands it to the IItemClickedPosition callback.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.DuaCategory;

import java.util.List;

public class DuaCategoryAdapter extends RecyclerView.Adapter<DuaCategoryAdapter.ViewHolder> {

    private List<DuaCategory> itemList;
    private Context context;
    private Typeface typeface;
    /**
     * This callback receives the index of the tapped category.
     */
    private IItemClickedPosition iItemClickedPosition;

    public DuaCategoryAdapter(Context context, List<DuaCategory> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this.context = context;
        this.itemList = itemList;
        this.typeface = typeface;
        this.iItemClickedPosition = iItemClickedPosition;
    }

    @Override
    public DuaCategoryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_category_dua, parent, false);
        return new DuaCategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DuaCategoryAdapter.ViewHolder holder, final int position) {
        DuaCategory duaCategory = itemList.get(position);
        // The tag is rewritten on every bind, so a recycled holder reports the position it
        // currently shows.
        holder.button.setTag(position);
        holder.button.setText(duaCategory.getTitle());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            button = (Button)itemView.findViewById(R.id.btnCategory);
            // The typeface and click listener are applied once, when the holder is created, not on
            // each bind.
            button.setTypeface(typeface);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag that was set in onBindViewHolder.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
