/*
 * Sets the checked state of the text color toolbar item from the colors of TextColorSpan spans. A
 * collapsed cursor uses the last span returned for the character before it. A range walks every
 * span and leaves the state untouched when the colors differ. The handler is a ValueStyleHandler
 * created lazily by getController, and selection changes do nothing until it exists.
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
import us.zoom.videomeetings.richtext.editor.ValueStyleHandler;
import us.zoom.videomeetings.richtext.spans.TextColorSpan;

public class TextColorItem extends ToolbarItem {

    public TextColorItem(@Nullable Context context) {
        super();
        this.context = context;
    }

    @Override
    @NonNull
    public CheckableToolItem<?> getController() {
        if (controller == null) {
            EditText editText = getEditText();
            controller = new ValueStyleHandler(this.context, editText, toolbarButton);
        }

        return controller;
    }

    @Override
    public int getIconId() {
        return R.id.zm_tool_item_text_color;
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        EditText editText = getEditText();
        // Selection changes never create the handler. The state is only updated once getController
        // has been called elsewhere, and that keeps the call below from constructing it.
        if (editText == null || controller == null) {
            return;
        }

        boolean needChecked = false;
        TextColorSpan[] spans = null;
        Editable editable = editText.getEditableText();

        if (selStart > 0 && selStart == selEnd) {
            spans = editable.getSpans(selStart - 1, selStart, TextColorSpan.class);
            if (spans.length > 0) {
                // When several spans cover the character, the last element of the returned array
                // decides. Spans colored 5 then 9 give color 9.
                int curColor = spans[spans.length - 1].getColor();
                needChecked = curColor != -1;
            }
        } else {
            spans = editable.getSpans(selStart, selEnd, TextColorSpan.class);

            // -1 means no color
            int lastColor = -1;
            // Set once any two differing colors are seen, and it stops the scan early.
            boolean isInhomogeneity = false;

            for (TextColorSpan textColorSpan : spans) {

                int curColor = textColorSpan.getColor();

                // A -1 value is replaced by the next color seen, so the order matters. The colors
                // -1 then 5 end with 5 and the item is checked. The colors 5 then -1 count as
                // mixed and return.
                if (lastColor == -1) {
                    lastColor = curColor;
                } else if (lastColor != curColor) {
                    isInhomogeneity = true;
                    break;
                }
            }

            // a selection with mixed colors leaves the state as it is
            if (isInhomogeneity) {
                return;
            }
            // One color over the selection checks the item; no colored span (or only -1) leaves
            // it unchecked. With colors 5 and 5 the item is checked, while 5 and 7 returned above.
            needChecked = lastColor != -1;
        }
        // The controller is non-null here because of the guard above, so no handler is built.
        ZMRichTextUtil.setMenuItemChecked(getController(), needChecked);
    }
}
