/*
 * Keeps a ZMEditText's chips in step with a picker's selection. Each chip is the item's screen
 * name plus ", " inserted as text and covered by an MMSelectContactsSpan that carries the item.
 * The method first looks for an existing chip by item id. It then either deletes that chip's span
 * and text, or inserts a new chip after the last one, so chips stay in pick order ahead of any
 * typed text.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.MMSelectContactsSpan;
import com.belrozo.videobox.view.mm.MMSelectContactsListItem;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMEditText;

/** The chips of a picker's selection field: one span per picked item, after the ones before it. */
public class EditTextSpanUtils {

    /** Adds a chip for item (once per item id) or removes its chip and text. */
    public static void updateSelectedSpan(@Nullable Activity activity, @Nullable ZMEditText editText, boolean isSelected,
                                          @NonNull MMSelectContactsListItem item) {
        updateSelectedSpan(activity, editText, isSelected, item, null);
    }

    /** As above; a tap on the added chip goes to onClick when given. */
    public static void updateSelectedSpan(@Nullable Activity activity, @Nullable ZMEditText editText, boolean isSelected,
                                          @NonNull MMSelectContactsListItem item, @Nullable ClickableSpan onClick) {
        // If either is missing, the call does nothing.
        if (activity == null || editText == null) {
            return;
        }
        Editable editable = editText.getText();
        if (editable == null) {
            return;
        }
        MMSelectContactsSpan existing = null;
        // Chips are matched by item id, not by object, so a new item object for someone already
        // picked still finds the old chip.
        for (MMSelectContactsSpan span : editable.getSpans(0, editable.length(), MMSelectContactsSpan.class)) {
            if (StringUtils.isSameString(span.getContactsListItem().getItemId(), item.getItemId())) {
                existing = span;
                break;
            }
        }
        if (!isSelected) {
            if (existing != null) {
                int start = editable.getSpanStart(existing);
                int end = editable.getSpanEnd(existing);
                editable.removeSpan(existing);
                // Both the span and its text are removed, so no stray "name, " text stays in the
                // field. The positions are read before removeSpan, because afterwards they would
                // come back as -1.
                editable.delete(start, end);
            }
            return;
        }
        // The item already has a chip, so a second select is ignored and each item id keeps one
        // chip.
        if (existing != null) {
            return;
        }
        // the chip goes after the last chip, before any text being typed
        MMSelectContactsSpan[] spans = editable.getSpans(0, editable.length(), MMSelectContactsSpan.class);
        // Starts at 0, so the first chip goes at the very start of the field. Example: chips
        // covering 0..6 and 6..13 give at = 13, where the next chip starts.
        int at = 0;
        for (MMSelectContactsSpan span : spans) {
            at = Math.max(at, editable.getSpanEnd(span));
        }
        // The trailing ", " belongs to the chip, so removing the chip also removes its separator.
        String label = StringUtils.safeString(item.getScreenName()) + ", ";
        editable.insert(at, label);
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the chip out of its span.
        editable.setSpan(new MMSelectContactsSpan(item), at, at + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (onClick != null) {
            editable.setSpan(onClick, at, at + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A ClickableSpan only gets taps when the field uses LinkMovementMethod.
            editText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
