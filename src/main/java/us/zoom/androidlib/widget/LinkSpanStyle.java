/*
 * Describes how a link span is drawn: its URL, span type, underline and whether custom colours
 * apply.
 */
package us.zoom.androidlib.widget;

import androidx.annotation.Nullable;

/** How a link span in a text is drawn: its target, kind, underline and custom colours. */
public interface LinkSpanStyle {
    @Nullable
    String getUrl();

    int getSpanType();

    boolean showUnderline();

    boolean hasCustomTextColor();

    boolean hasCustomBackgroundColor();
}
