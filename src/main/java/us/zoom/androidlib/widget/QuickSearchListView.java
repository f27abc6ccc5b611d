/*
 * Wraps a ListView that is made only when first needed: initialize builds it, and setAdapter and
 * prepareList call initialize, so rows can be set without an earlier call. The quick-search flag
 * is kept in a field and copied to the list's fast scroll, so it can be set before or after the
 * list exists; category titles are kept in a map apart from the rows.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * A list whose rows are grouped under one-letter categories, each with an optional title, with a
 * quick-search index over the categories that can be turned off.
 */
public class QuickSearchListView extends FrameLayout {

    @Nullable
    private ListView listView;
    /**
     * Copied to the list when the list is created, so a value set before initialize still applies.
     */
    private boolean quickSearchEnabled = true;
    @NonNull
    private final Map<Character, String> categoryTitles = new HashMap<>();

    public QuickSearchListView(@NonNull Context context) {
        super(context);
    }

    public QuickSearchListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickSearchListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Creates the inner list (once). */
    public void initialize() {
        // The guard keeps a second call from adding a second list to the frame.
        if (listView != null) {
            return;
        }
        listView = new ListView(getContext());
        listView.setFastScrollEnabled(quickSearchEnabled);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Readies the list for rows: the inner list exists from here on. */
    public void prepareList() {
        initialize();
    }

    /** Drops the rows and the category titles. */
    public void reset() {
        categoryTitles.clear();
        if (listView != null) {
            // The list view itself stays, so the next setAdapter reuses it.
            listView.setAdapter(null);
        }
    }

    /** The title shown over the rows of a category; null for none. */
    public void setCategoryTitle(char category, @Nullable String title) {
        categoryTitles.put(category, title);
    }

    @Nullable
    public String getCategoryTitle(char category) {
        return categoryTitles.get(category);
    }

    public void setAdapter(@Nullable ListAdapter adapter) {
        initialize();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Nullable
    public ListView getListView() {
        return listView;
    }

    public boolean isQuickSearchEnabled() {
        return quickSearchEnabled;
    }

    public void setQuickSearchEnabled(boolean enabled) {
        quickSearchEnabled = enabled;
        if (listView != null) {
            listView.setFastScrollEnabled(enabled);
        }
    }

    /** The row's item, null outside the list. */
    @Nullable
    public Object getItemAtPosition(int position) {
        // The position is checked against the adapter's count first, so a missing list, a missing
        // adapter, a negative position or one past the end gives null instead of an exception.
        if (listView == null || listView.getAdapter() == null
                || position < 0 || position >= listView.getAdapter().getCount()) {
            return null;
        }
        return listView.getItemAtPosition(position);
    }
}
