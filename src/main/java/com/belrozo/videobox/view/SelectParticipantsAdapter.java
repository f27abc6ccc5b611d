/*
 * Keeps two lists: every candidate from loadAll, and the subset the current filter admits, which
 * is what the adapter reports to its list view. reloadAll and setFilter both rebuild that subset
 * with applyFilter and then notify, so a filter survives a reload. reset empties both lists and
 * the filter.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the lists a participant is picked from (the host to assign before leaving): all the
 * candidates the subclass loads, narrowed by a search text the subclass matches them against.
 */
public abstract class SelectParticipantsAdapter<T> extends BaseAdapter {

    @NonNull
    protected final Context context;
    @NonNull
    private final List<T> allItems = new ArrayList<>();
    @NonNull
    private final List<T> shownItems = new ArrayList<>();
    @NonNull
    private String filter = "";

    protected SelectParticipantsAdapter(@NonNull Context context) {
        this.context = context;
    }

    /** The candidates, read anew. */
    @NonNull
    protected abstract List<T> loadAll();

    /** Whether the candidate matches the search text (lower case, not empty). */
    protected abstract boolean matches(@NonNull T item, @NonNull String lowerCaseFilter);

    /** Reads the candidates anew and keeps those the search text matches. */
    public void reloadAll() {
        allItems.clear();
        allItems.addAll(loadAll());
        applyFilter();
        notifyDataSetChanged();
    }

    /** Narrows the list to the candidates matching the text (empty or null: all). */
    public void setFilter(@Nullable String text) {
        // The text is trimmed and lower-cased in the default locale before matching, so "  Ann "
        // becomes "ann". A null or blank text becomes empty and shows every candidate.
        filter = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
        applyFilter();
        notifyDataSetChanged();
    }

    /** Forgets the candidates and the search text. */
    public void reset() {
        allItems.clear();
        shownItems.clear();
        filter = "";
        notifyDataSetChanged();
    }

    /** The number of candidates before the search text narrows them. */
    public int getAllCount() {
        // This differs from getCount whenever the filter hides candidates: with 10 loaded and 3
        // matching, it returns 10 while getCount returns 3.
        return allItems.size();
    }

    private void applyFilter() {
        shownItems.clear();
        for (T item : allItems) {
            // matches is never called with an empty filter, because the empty case admits every
            // item directly.
            if (filter.isEmpty() || matches(item, filter)) {
                shownItems.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Nullable
    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < shownItems.size() ? shownItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are shown positions, so the same candidate gets a different id when the filter or a
        // reload moves it.
        return position;
    }
}
