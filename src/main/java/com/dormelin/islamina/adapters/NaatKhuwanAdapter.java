/*
 * Lists NaatKhuwan items in a RecyclerView, each row showing a name and a naat count, and can swap
 * its whole list through updateList. Each bind writes the position into the tags of the container,
 * count and name views. Only the container has a click listener, and its tag is forwarded to
 * IItemClickedPosition.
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
import com.dormelin.islamina.models.NaatKhuwan;

import java.util.List;

public class NaatKhuwanAdapter extends RecyclerView.Adapter<NaatKhuwanAdapter.ViewHolder> {

    private List<NaatKhuwan> itemList;
    private Context context;
    private Typeface typeface;
    private IItemClickedPosition iItemClickedPosition;

    public NaatKhuwanAdapter(Context context, List<NaatKhuwan> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface) {
        this.context = context;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
    }

    @Override
    public NaatKhuwanAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_naat_khuwan, parent, false);
        return new NaatKhuwanAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NaatKhuwanAdapter.ViewHolder holder, final int position) {
        NaatKhuwan naatKhuwan = itemList.get(position);
        holder.container.setTag(position);
        holder.count.setTag(position);
        // The count is shown with a fixed suffix, so 12 becomes "12 naats" and 1 becomes "1
        // naats".
        holder.count.setText(String.valueOf(naatKhuwan.getNaatCount())+" naats");
        holder.name.setTag(position);
        holder.name.setText(naatKhuwan.getNaatKhwanName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Replaces the list reference rather than copying the list, and notifyDataSetChanged then
     * rebinds every visible row. Later changes to the passed list appear only after the next
     * notify.
     */
    public void updateList(List<NaatKhuwan> itemList)
    {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView count;
        TextView name;
        RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            count = (TextView)itemView.findViewById(R.id.tvCount);
            count.setTypeface(typeface);
            name = (TextView)itemView.findViewById(R.id.tvName);
            name.setTypeface(typeface);
            container= (RelativeLayout) itemView.findViewById(R.id.llNaatKhuwan);
            // The container alone receives clicks; the tags on count and name are not read in this
            // class.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the Integer position tag of the container.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
