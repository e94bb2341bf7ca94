/*
 * Binds a list of BannerS to rows, each with a remotely loaded icon. The constructor picks the
 * title font once for all rows, based on englishSelected. A click on the row and a click on the
 * icon both take the row index from the container's tag. They go to two separate callbacks, so the
 * caller can act differently on each.
 */
package com.dormelin.islamina.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormelin.islamina.R;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.BannerS;

import java.util.List;

/**
 * Each row shows a banner's icon image and title. A click on the row reports its index to
 * iItemClickedPosition, a click on the image to otherItemClickedPosition. English banners use
 * droid_sans, Urdu banners the alqalam font.
 */
public class BannerMoreAdapter extends RecyclerView.Adapter<BannerMoreAdapter.ViewHolder> {

    private List<BannerS> itemList;
    private Context context;
    private Activity activity;
    private Typeface typeface;
    private IItemClickedPosition iItemClickedPosition;
    private IItemClickedPosition otherItemClickedPosition;
    private boolean englishSelected;

    public BannerMoreAdapter(Context context, Activity activity, List<BannerS> itemList, IItemClickedPosition iItemClickedPosition, IItemClickedPosition otherItemClickedPosition, boolean englishSelected) {
        this.context = context;
        this.activity = activity;
        this.itemList = itemList;
        this.iItemClickedPosition = iItemClickedPosition;
        this.otherItemClickedPosition = otherItemClickedPosition;
        this.englishSelected = englishSelected;
        // The font is chosen once here; showing the other language means building a new adapter.
        this.typeface = Typeface.createFromAsset(context.getAssets(), englishSelected ? "fonts/droid_sans.ttf" : "fonts/alqalam.ttf");
    }

    @Override
    public BannerMoreAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rows_banner_more, parent, false);
        return new BannerMoreAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BannerMoreAdapter.ViewHolder holder, final int position) {
        BannerS banner = itemList.get(position);
        // Glide keeps its request in the ImageView's tag, so only the container carries the
        // position.
        holder.container.setTag(position);
        holder.title.setText(banner.getTitle());
        // Glide bound to the activity stops the load when the activity is destroyed. Loading into
        // a reused ImageView replaces that view's earlier request.
        Glide.with(activity).load(banner.getImageIcon()).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView title;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivBannerIcon);
            icon.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            title.setTypeface(typeface);
            container = (LinearLayout) itemView.findViewById(R.id.llBannerMore);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The icon carries no tag of its own, so both kinds of click read the position from
            // the container of the same row.
            int viewPosition = (int) container.getTag();
            if (view == icon) {
                otherItemClickedPosition.performAction(viewPosition);
            } else {
                iItemClickedPosition.performAction(viewPosition);
            }
        }
    }
}
