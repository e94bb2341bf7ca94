/*
 * Subclasses supply only getText; everything else is shared. Rows are served from suggestionList,
 * which starts as the caller's own itemList. The Filter, created on first use, builds a new list
 * of matches on a background thread. publishResults then swaps that list in on the main thread,
 * and from then on getCount, getItem and getView all read the new list.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for an AutoCompleteTextView: one entry's text (getText) per row, in the TextView
 * tvSuggest of the given layout. The filter keeps the entries whose text contains the typed text,
 * ignoring case, as the database lookup that filled the list matched them. It never changes the
 * caller's list; until a filter has run, the rows are that list itself.
 */
public abstract class CustomAutoCompleteAdapter<T> extends BaseAdapter implements Filterable {

    private Context context;
    private int resource;
    private List<T> itemList;
    /**
     * The rows offered now; publishResults replaces this list and never modifies it.
     */
    private List<T> suggestionList;
    private Typeface typeface;
    private Filter filter;

    public CustomAutoCompleteAdapter(Context context, int resource, List<T> itemList, Typeface typeface) {
        this.context = context;
        this.resource = resource;
        this.itemList = itemList;
        this.suggestionList = itemList;
        this.typeface = typeface;
    }

    /**
     * The text of an entry: shown in its row, matched by the filter, put into the box when picked.
     */
    protected abstract String getText(T item);

    @Override
    public int getCount() {
        return suggestionList.size();
    }

    @Override
    public T getItem(int position) {
        return suggestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays meaningful only within one filter result.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when there is none to reuse; a reused view is fully rebound
            // below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        }
        TextView suggestion = (TextView) convertView.findViewById(R.id.tvSuggest);
        suggestion.setTypeface(typeface);
        suggestion.setText(getText(getItem(position)));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and kept, so every call returns the same Filter.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the filter thread. A null constraint (the text was cleared) keeps
                    // every entry.
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase();
                    List<T> matches = new ArrayList<>();
                    // The loop walks a copy, a snapshot of itemList taken at this moment. Example:
                    // typed "Ka" becomes "ka", which matches "Karachi" and "Makkah" but not
                    // "Madina".
                    for (T item : new ArrayList<>(itemList)) {
                        if (getText(item).toLowerCase().contains(typed)) {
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
                        suggestionList = (List<T>) results.values;
                    }
                    // With zero matches, the invalidated notice is sent instead of the changed
                    // one. The list was still swapped above, so getCount now returns 0.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                @SuppressWarnings("unchecked")
                public CharSequence convertResultToString(Object resultValue) {
                    // The text put into the box when a suggestion is picked.
                    return getText((T) resultValue);
                }
            };
        }
        return filter;
    }
}
