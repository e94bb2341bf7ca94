/*
 * Lists PopularNaat items in a RecyclerView, with two click targets per row. Each bind stores the
 * row index as the tag of both the play image and the playlist text. The shared click handler
 * tells the two apart by comparing the clicked view with the holder's playlist view. In this code,
 * isAddToPlaylist only picks the playlist button's label, and what a click does is up to each
 * listener.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.PopularNaat;

import java.util.List;

/**
 * Each row shows a naat's title and reciter, a play button and a playlist button. The playlist
 * button adds to the playlist when isAddToPlaylist is true, and removes from it otherwise. Both
 * buttons report the row index to their own listener.
 */
public class PopularNaatAdapter extends RecyclerView.Adapter<PopularNaatAdapter.ViewHolder> {

    private List<PopularNaat> itemList;
    private Context context;
    private Typeface typeface;
    private IItemClickedPosition iItemClickedPosition;
    private IItemClickedPosition playlistClickedPosition;
    /**
     * This is set once at construction and has no setter, so switching between the add and remove
     * labels needs a new adapter.
     */
    private boolean isAddToPlaylist;

    public PopularNaatAdapter(Context context, List<PopularNaat> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface, IItemClickedPosition playlistClickedPosition, boolean isAddToPlaylist) {
        this.context = context;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.typeface = typeface;
        this.playlistClickedPosition = playlistClickedPosition;
        this.isAddToPlaylist = isAddToPlaylist;
    }

    @Override
    public PopularNaatAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_popular_naat, parent, false);
        return new PopularNaatAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PopularNaatAdapter.ViewHolder holder, final int position) {
        PopularNaat popularNaat = itemList.get(position);
        // Holders are recycled, so both tags are refreshed on every bind. A stale tag would report
        // the row the holder showed before.
        holder.play.setTag(position);
        holder.playlist.setTag(position);
        holder.title.setText(popularNaat.getNaatTitle());
        holder.naatKhwanName.setText(popularNaat.getNaatKhwanName());
        // This setText overload takes a string resource id and looks up the text itself: true
        // gives the add label and false the remove label.
        holder.playlist.setText(isAddToPlaylist ? R.string.adapter_add_to_playlist : R.string.adapter_remove);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Keeps the passed list itself rather than a copy and redraws every row.
     */
    public void updateList(List<PopularNaat> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView naatKhwanName;
        ImageView play;
        TextView playlist;

        /**
         * Typeface and listeners are set once per holder. The play image gets no typeface because
         * it shows no text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvNaatTitle);
            title.setTypeface(typeface);
            naatKhwanName = (TextView) itemView.findViewById(R.id.tvNaatKhwanName);
            naatKhwanName.setTypeface(typeface);
            play = (ImageView) itemView.findViewById(R.id.ivPlay);
            play.setOnClickListener(this);
            playlist = (TextView) itemView.findViewById(R.id.tvPlaylist);
            playlist.setTypeface(typeface);
            playlist.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int viewPosition = (int) view.getTag();
            // The check compares view identity. The playlist view goes to its own listener, and
            // any other clicked view, here only the play image, goes to the item listener.
            if (view == playlist) {
                playlistClickedPosition.performAction(viewPosition);
            } else {
                iItemClickedPosition.performAction(viewPosition);
            }
        }
    }
}
