/*
 * Binds a list of NavDrawerItem to drawer rows inflated from item_rows_drawer. Each row gets the
 * item's icon, its title and the shared typeface. The list is kept by reference, and the rows are
 * indexed by its positions.
 */
package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.islamina.R;

import java.util.ArrayList;

/**
 * Drawer rows for the ListView: an icon and a title each.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private Typeface typeface;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, Typeface typeface) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot and not the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated, because a recycled row already has the layout.
        // Every view below is set again on each call, since a reused row still shows its previous
        // item.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_drawer, parent, false);
        }
        // The row layout must contain ivIcon and tvTitle, or these casts and the calls after them
        // fail.
        ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
        TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
        title.setTypeface(typeface);
        icon.setImageResource(navDrawerItems.get(position).getIcon());
        title.setText(navDrawerItems.get(position).getTitle());
        return convertView;
    }
}
