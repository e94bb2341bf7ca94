/*
 * Binds a list of AllDua to rows showing the title and the Urdu title. Each row's position is kept
 * in the container's tag at bind time. The single click listener in each ViewHolder reads that tag
 * back and passes it to the caller's IItemClickedPosition.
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
import com.dormelin.islamina.models.AllDua;

import java.util.List;

/**
 * Each row shows a dua's title and Urdu title, and a click reports the row index.
 */
public class AllDuaAdapter extends RecyclerView.Adapter<AllDuaAdapter.ViewHolder> {

    private List<AllDua> itemList;
    private Context context;
    /**
     * Applied only to the title; the Urdu title keeps the font set by the layout.
     */
    private Typeface typeface;
    private IItemClickedPosition iItemClickedPosition;

    public AllDuaAdapter(Context context, List<AllDua> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this.context = context;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
    }

    @Override
    public AllDuaAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_all_dua, parent, false);
        return new AllDuaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AllDuaAdapter.ViewHolder holder, final int position) {
        AllDua allDua = itemList.get(position);
        // A reused holder gets the current position here, so a click always reports the item now
        // shown.
        holder.container.setTag(position);
        holder.title.setText(allDua.getTitle());
        holder.urduTitle.setText(allDua.getUrduTitle());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView urduTitle;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            title.setTypeface(typeface);
            urduTitle = (TextView) itemView.findViewById(R.id.tvUrduTitle);
            container = (LinearLayout) itemView.findViewById(R.id.llAllDua);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports only the row index; the caller maps it back into its own list.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
