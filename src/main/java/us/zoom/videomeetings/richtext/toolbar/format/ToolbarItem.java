package us.zoom.videomeetings.richtext.toolbar.format;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.richtext.editor.CheckableToolItem;
import us.zoom.videomeetings.richtext.spans.SpanMarker;

/**
 * One tool of the rich-text toolbar: its button (toolbarButton, an image view with the icon id)
 * and the controller that edits the text. The toolbar sets the edit text and the button before
 * the controller is first asked for; another edit text drops the controller made for the last one.
 */
public abstract class ToolbarItem {

    @Nullable
    protected Context context;
    @Nullable
    protected CheckableToolItem<?> controller;
    @Nullable
    protected ImageView toolbarButton;
    @Nullable
    private EditText editText;

    @NonNull
    public abstract CheckableToolItem<?> getController();

    public abstract int getIconId();

    @Nullable
    public abstract CharSequence getTitle();

    public abstract void onSelectionChanged(int selStart, int selEnd);

    @Nullable
    public EditText getEditText() {
        return editText;
    }

    public void setEditText(@Nullable EditText editText) {
        if (editText != this.editText) {
            controller = null;
        }
        this.editText = editText;
    }

    public void setToolbarButton(@Nullable ImageView toolbarButton) {
        this.toolbarButton = toolbarButton;
    }

    /**
     * Drops the spans of the type that have shrunk to nothing and joins overlapping ones, so the
     * text holds one span per styled run.
     */
    protected void normalizeSpans(@NonNull Class<?> type) {
        EditText editText = getEditText();
        if (editText == null) {
            return;
        }
        Editable editable = editText.getEditableText();
        Object[] spans = editable.getSpans(0, editable.length(), type);
        for (Object span : spans) {
            if (editable.getSpanStart(span) >= editable.getSpanEnd(span)) {
                editable.removeSpan(span);
            }
        }
        spans = editable.getSpans(0, editable.length(), type);
        for (int i = 0; i < spans.length; i++) {
            int start = editable.getSpanStart(spans[i]);
            int end = editable.getSpanEnd(spans[i]);
            if (start < 0) {
                continue;
            }
            for (int j = i + 1; j < spans.length; j++) {
                int otherStart = editable.getSpanStart(spans[j]);
                int otherEnd = editable.getSpanEnd(spans[j]);
                if (otherStart >= 0 && otherStart < end && otherEnd > start) {
                    editable.removeSpan(spans[j]);
                    start = Math.min(start, otherStart);
                    end = Math.max(end, otherEnd);
                    editable.setSpan(spans[i], start, end, editable.getSpanFlags(spans[i]));
                }
            }
        }
    }

    /**
     * An inline style can't be put on marked text (links) in the range.
     */
    protected boolean isStyleEnabled(@NonNull Editable editable, int start, int end) {
        return editable.getSpans(start, end, SpanMarker.class).length == 0;
    }
}
