/*
 * Horizontal LinearLayout that owns the tool list and links tools and editor both ways:
 * setEditText binds every tool to the editor and registers the toolbar, after which the editor's
 * callbacks arrive here and go to each tool in order.
 */
package us.zoom.videomeetings.richtext.toolbar;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.richtext.R;
import us.zoom.videomeetings.richtext.ZMRichTextEditText;
import us.zoom.videomeetings.richtext.toolbar.format.ToolbarItem;

/**
 * The row of rich-text tool buttons over an editor. Each tool gets a button with its icon id and
 * its title (the name the tools announce), and its controller is made once the editor is known.
 */
public class ZMRichTextToolbar extends LinearLayout {

    @NonNull
    private final List<ToolbarItem> items = new ArrayList<>();
    @Nullable
    private ZMRichTextEditText editText;

    public ZMRichTextToolbar(@NonNull Context context) {
        this(context, null);
    }

    public ZMRichTextToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setEditText(@Nullable ZMRichTextEditText editText) {
        // The old editor is unhooked first, so it stops sending changes here.
        if (this.editText != null) {
            this.editText.setToolbar(null);
        }
        this.editText = editText;
        // Every tool gets the new editor, or null, before any callback from that editor can reach
        // it.
        for (ToolbarItem item : items) {
            bind(item);
        }
        if (editText != null) {
            editText.setToolbar(this);
        }
    }

    public void addToolbarItem(@NonNull ToolbarItem item) {
        ImageView button = new ImageView(getContext());
        // The button's id is the tool's icon id; every button shows the same drawable, and the
        // title serves as both tag and accessibility label.
        button.setId(item.getIconId());
        button.setImageResource(R.drawable.zm_richtext_tool_item);
        CharSequence title = item.getTitle();
        button.setTag(title);
        button.setContentDescription(title);
        // The button is handed over before bind, since a controller built there may take it, as
        // NumberedListItem's does.
        item.setToolbarButton(button);
        addView(button);
        items.add(item);
        if (editText != null) {
            bind(item);
        }
    }

    @NonNull
    public List<ToolbarItem> getToolbarItems() {
        // The live list, not a copy.
        return items;
    }

    public void onSelectionChanged(int selStart, int selEnd) {
        for (ToolbarItem item : items) {
            item.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * start..end is the text just put in (end == start after a deletion).
     */
    public void onTextChanged(@NonNull Editable editable, int start, int end) {
        // A copy is walked, so a tool that changes the list mid-pass doesn't break the loop; each
        // tool's exception is caught on its own, so the rest still run.
        for (ToolbarItem item : new ArrayList<>(items)) {
            try {
                item.getController().applyChange(editable, start, end);
            } catch (Exception e) {
                // a tool that can't follow this change leaves the text as it is
            }
        }
    }

    private void bind(@NonNull ToolbarItem item) {
        item.setEditText(editText);
        // Called for its side effect: a tool such as NumberedListItem builds its controller on
        // first request.
        item.getController();
    }
}
