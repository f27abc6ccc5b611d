/*
 * Numbered-list tool whose controller is a ListStyleHandler made on first request from the
 * context, editor and button; its checked state follows whether the selection sits in
 * NumberedBulletSpan text.
 */
package us.zoom.videomeetings.richtext.toolbar.format;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.richtext.R;
import us.zoom.videomeetings.richtext.ZMRichTextUtil;
import us.zoom.videomeetings.richtext.editor.CheckableToolItem;
import us.zoom.videomeetings.richtext.editor.ListStyleHandler;
import us.zoom.videomeetings.richtext.spans.NumberedBulletSpan;

/**
 * The numbered-list tool: numbers the selected lines and keeps the list numbered as it is edited.
 */
public class NumberedListItem extends ToolbarItem {

    public NumberedListItem(@Nullable Context context) {
        super();
        this.context = context;
    }

    @Override
    @NonNull
    public CheckableToolItem<?> getController() {
        if (controller == null) {
            // Built once and then reused, so the editor and button must already be set, as
            // ZMRichTextToolbar ensures.
            controller = new ListStyleHandler(this.context, getEditText(), toolbarButton);
        }
        return controller;
    }

    @Override
    public int getIconId() {
        return R.id.zm_tool_item_numbered_list;
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        if (this.context == null) {
            // Without a context there is no title, so the button gets a null tag and description.
            return null;
        }
        return this.context.getString(R.string.zm_richtext_menu_numbered_list);
    }

    /**
     * Checked while the caret (or the character before it) is in a numbered line.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        EditText editText = getEditText();
        if (editText == null) {
            return;
        }
        Editable editable = editText.getEditableText();
        // A bare caret at 10 looks at 9..10, so a caret right after numbered text still counts; a
        // range selection is checked as it is.
        int from = selStart > 0 && selStart == selEnd ? selStart - 1 : selStart;
        ZMRichTextUtil.setMenuItemChecked(getController(),
                editable.getSpans(from, selEnd, NumberedBulletSpan.class).length > 0);
    }
}
