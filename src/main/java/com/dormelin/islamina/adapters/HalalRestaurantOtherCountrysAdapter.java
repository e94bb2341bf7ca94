/*
 * Lists HalalRestuarntForesquare.Venue items in the same row layout as the Result-based list.
 * Binding builds one address line from the venue's address, city and country. It also picks a
 * bundled icon from the isRestaurant flag and computes the distance from the stored current
 * Location. Taps on the row container report its position tag through IItemClickedPosition.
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
import com.dormelin.islamina.models.HalalRestuarntForesquare;
import com.dormelin.islamina.utils.Global;

import java.util.List;

public class HalalRestaurantOtherCountrysAdapter extends RecyclerView.Adapter<HalalRestaurantOtherCountrysAdapter.ViewHolder> {

    private List<HalalRestuarntForesquare.Venue> itemList;
    private Context context;
    private Typeface typeface;
    private Location locationCurrent;
    private IItemClickedPosition iItemClickedPosition;
    /**
     * This flag chooses the icon for every row: true gives icon_rest, false gives icon_masjid.
     */
    boolean isRestaurant;

    public HalalRestaurantOtherCountrysAdapter(Context context,
                                               List<HalalRestuarntForesquare.Venue> itemList,
                                               IItemClickedPosition iItemClickedPosition,
                                               Typeface typeface,
                                               Location location,
                                               boolean is_restaurant) {
        this.context = context;
        this.itemList = itemList;
        this.typeface = typeface;
        this.locationCurrent = location;
        this.iItemClickedPosition = iItemClickedPosition;
        this.isRestaurant=is_restaurant;
    }

    @Override
    public HalalRestaurantOtherCountrysAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_halal_restaurant, parent, false);
        return new HalalRestaurantOtherCountrysAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HalalRestaurantOtherCountrysAdapter.ViewHolder holder, final int position) {
        HalalRestuarntForesquare.Venue result= itemList.get(position);
        holder.title.setTag(position);
        holder.title.setText(result.name);
        holder.container.setTag(position);
        // Joins address, city and country in that order, skipping null or empty parts and putting
        // " , " only between the parts that are present. With address "A", no city and country "C"
        // the line is "A , C". With only city "B" it is "B", and with no parts it stays empty.
        String address="";
        if(result.location.address!=null&&!result.location.address.isEmpty())
        {
            address=result.location.address;
        }
        if(result.location.city!=null&&!result.location.city.isEmpty())
        {
            // Checking whether the text built so far is empty avoids a leading separator when the
            // street address was absent.
            if(address.isEmpty())
            {
                address=result.location.city;
            }
            else {
                address=address+" , "+result.location.city;
            }
        }

        if(result.location.country!=null&&!result.location.country.isEmpty())
        {
            if(address.isEmpty())
            {
                address=result.location.country;
            }
            else {
                address=address+" , "+result.location.country;
            }
        }
        holder.address.setText(address);

        // Icons come from app resources rather than from the venue, so every row in one adapter
        // shows the same image.
        if(isRestaurant==true) {
            Glide.with(context).load(R.mipmap.icon_rest).into(holder.icon);
        }
        else
        {
            Glide.with(context).load(R.mipmap.icon_masjid).into(holder.icon);
        }

        // Uses the same two-decimal "KM" format as the Result-based list, with coordinates read
        // from result.location; for example, 0.456 prints as "0.46KM".
        holder.distance.setText(String.format("%.2f",Global.getDistanceFromLongLat(locationCurrent, result.location.lat, result.location.lng))+"KM");
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Views are found and given the typeface once, and only the container listens for clicks.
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
            // Reads the position written to the container's tag in onBindViewHolder.
            int viewPosition = (int) view.getTag();
            iItemClickedPosition.performAction(viewPosition);
        }
    }
}
