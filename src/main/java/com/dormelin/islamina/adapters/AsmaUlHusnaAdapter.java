/*
 * Binds a list of AsmaUlHusna to grid cells. Each cell's position goes into the container's tag at
 * bind time. The holder's click listener reads the tag back and hands the position to the caller.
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
import com.dormelin.islamina.models.AsmaUlHusna;

import java.util.List;

/**
 * Grid cells of the names: the number and the Arabic name. A click reports the cell index.
 */
public class AsmaUlHusnaAdapter extends RecyclerView.Adapter<AsmaUlHusnaAdapter.ViewHolder> {

    private List<AsmaUlHusna> itemList;
    private Context context;
    private Typeface typeface;
    private IItemClickedPosition iItemClickedPosition;

    public AsmaUlHusnaAdapter(Context context, List<AsmaUlHusna> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this.context = context;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
    }

    @Override
    public AsmaUlHusnaAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_asma_ul_husna, parent, false);
        return new AsmaUlHusnaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AsmaUlHusnaAdapter.ViewHolder holder, final int position) {
        AsmaUlHusna asmaUlHusna = itemList.get(position);
        holder.container.setTag(position);
        // String.valueOf avoids setText(int), which would treat the number as a string resource
        // id.
        holder.number.setText(String.valueOf(asmaUlHusna.getNumber()));
        holder.name.setText(asmaUlHusna.getName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView number;
        TextView name;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.tvNumber);
            name = (TextView) itemView.findViewById(R.id.tvName);
            // Only the name gets the given typeface; the number keeps the font set by the layout.
            name.setTypeface(typeface);
            container = (LinearLayout) itemView.findViewById(R.id.llAsmaUlHusna);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The index is the cell's position in itemList, as set during binding.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
