/*
 * Lists HalalRestuarnt.Result items in RecyclerView rows that show name, vicinity, a remotely
 * loaded icon and a distance. The distance is computed at bind time from the stored current
 * Location and each result's geometry coordinates. Taps on a row's container are reported by
 * position through IItemClickedPosition, using the tag written in onBindViewHolder.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.HalalRestuarnt;
import com.dormelin.islamina.utils.Global;

import java.util.List;

public class HalalRestaurantAdapter extends RecyclerView.Adapter<HalalRestaurantAdapter.ViewHolder> {

    private List<HalalRestuarnt.Result> itemList;
    private Context context;
    private Typeface typeface;
    /**
     * This is the origin for every distance shown. It is fixed at construction, and this class has
     * no way to replace it.
     */
    private Location locationCurrent;
    private IItemClickedPosition iItemClickedPosition;

    public HalalRestaurantAdapter(Context context,
                                  List<HalalRestuarnt.Result> itemList, IItemClickedPosition iItemClickedPosition, Typeface typeface, Location location) {
        this.context = context;
        this.itemList = itemList;
        this.typeface = typeface;
        this.locationCurrent = location;
        this.iItemClickedPosition = iItemClickedPosition;
    }

    @Override
    public HalalRestaurantAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_halal_restaurant, parent, false);
        return new HalalRestaurantAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HalalRestaurantAdapter.ViewHolder holder, final int position) {
        HalalRestuarnt.Result result= itemList.get(position);
        holder.title.setTag(position);
        holder.title.setText(result.name);
        // Only the container's tag is read on click, because the container is the view that has
        // the listener.
        holder.container.setTag(position);
        holder.address.setText(result.vicinity);

        // Glide fetches result.icon asynchronously and sets it on the ImageView once it has
        // loaded.
        Glide.with(context).load(result.icon).into(holder.icon);
        // The distance gets two decimals and a "KM" suffix, so 3.14159 shows as "3.14KM".
        // String.format uses the default locale, so the decimal separator may be a comma.
        holder.distance.setText(String.format("%.2f",Global.getDistanceFromLongLat(locationCurrent, result.geometry.location.lat, result.geometry.location.lng))+"KM");
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Views are looked up and styled once per holder; binding only changes their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView icon;
        TextView distance;
        TextView address;
        RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.tvTitle);
            title.setTypeface(typeface);

            icon = (ImageView)itemView.findViewById(R.id.ivRestaurantIcon);

            distance = (TextView)itemView.findViewById(R.id.tvKm);
            distance.setTypeface(typeface);
            address = (TextView)itemView.findViewById(R.id.tvAddress);
            address.setTypeface(typeface);
            container= (RelativeLayout) itemView.findViewById(R.id.rlHalalRest);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the Integer position tag that was set on the container during bind.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
