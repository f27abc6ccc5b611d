/*
 * Immutable menu entry: toString gives the visible row text and getContentDescription the spoken
 * text, so a plain list adapter can show it.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A sort choice in the files list's sort menu: its label, its action, and whether it is the current one. */
public class MMSortMenuItem {
    @NonNull
    private final String label;
    /**
     * Exposed as a field for whoever handles the tap; nothing in this class reads it.
     */
    public final int action;
    private final boolean selected;
    @Nullable
    private final String accessibilityText;

    public MMSortMenuItem(@NonNull String label, int action, boolean selected, @Nullable String accessibilityText) {
        this.label = label;
        this.action = action;
        this.selected = selected;
        this.accessibilityText = accessibilityText;
    }

    /** The row text: the label, ticked when it is the current choice. */
    @NonNull
    @Override
    public String toString() {
        // E.g. the label "Name", when selected, gives "Name ✓".
        return selected ? label + " \u2713" : label;
    }

    /** What a screen reader says for the row. */
    @NonNull
    public String getContentDescription() {
        // The spoken text replaces the label only for the current choice, and only when one was
        // given.
        return selected && accessibilityText != null ? accessibilityText : label;
    }
}
