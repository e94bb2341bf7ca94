package com.dormelin.islamina.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dormelin.islamina.R;
import com.dormelin.islamina.models.PopularNaat;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for an AutoCompleteTextView: one naat title per row, in the TextView tvSuggest of the
 * given layout. The filter keeps the entries whose naat title contains the typed text, ignoring case,
 * as the database lookup that filled the list matched them. It never changes the caller's list;
 * until a filter has run, the rows are that list itself.
 */
public class CustomAutoCompleteNaatAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private int resource;
    private List<PopularNaat> itemList;
    private List<PopularNaat> suggestionList;
    private Typeface typeface;
    private Filter filter;

    public CustomAutoCompleteNaatAdapter(Context context, int resource, List<PopularNaat> itemList, Typeface typeface) {
        this.context = context;
        this.resource = resource;
        this.itemList = itemList;
        this.suggestionList = itemList;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        return suggestionList.size();
    }

    @Override
    public PopularNaat getItem(int position) {
        return suggestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        }
        TextView suggestion = (TextView) convertView.findViewById(R.id.tvSuggest);
        suggestion.setTypeface(typeface);
        suggestion.setText(getItem(position).getNaatTitle());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the filter thread. A null constraint (the text was cleared) keeps
                    // every entry.
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase();
                    List<PopularNaat> matches = new ArrayList<>();
                    for (PopularNaat item : new ArrayList<>(itemList)) {
                        if (item.getNaatTitle().toLowerCase().contains(typed)) {
                            matches.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Filter hands over empty results without values when performFiltering threw
                    // (the caller refilled its list meanwhile); the rows then stay as they were.
                    if (results.values != null) {
                        suggestionList = (List<PopularNaat>) results.values;
                    }
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // The text put into the box when a suggestion is picked.
                    return ((PopularNaat) resultValue).getNaatTitle();
                }
            };
        }
        return filter;
    }
}
