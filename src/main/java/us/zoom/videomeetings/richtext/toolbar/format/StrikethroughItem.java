/*
 * Decides whether the strikethrough toolbar item is checked and enabled for the current cursor or
 * selection. A collapsed cursor checks the item when any StrikeThroughSpan touches the character
 * before it. A range checks it only when one such span covers the whole selection. The enabled
 * flag comes from isStyleEnabled over the same range. Both flags go to
 * ZMRichTextUtil.updateMenuItemState through the lazily built InlineStyleHandler.
 */
package us.zoom.videomeetings.richtext.toolbar.format;

import android.content.Context;
import android.text.Editable;
import android.text.style.CharacterStyle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.richtext.R;
import us.zoom.videomeetings.richtext.ZMRichTextUtil;
import us.zoom.videomeetings.richtext.editor.CheckableToolItem;
import us.zoom.videomeetings.richtext.editor.InlineStyleHandler;
import us.zoom.videomeetings.richtext.spans.StrikeThroughSpan;

public class StrikethroughItem extends ToolbarItem {
    
  public StrikethroughItem(@Nullable Context context) {
    super();
    this.context = context;
  }

  @Override
  @NonNull
  public CheckableToolItem<?> getController() {
    if (controller == null) {
      EditText editText = getEditText();
      controller = new InlineStyleHandler(this.context, editText, toolbarButton);
    }

    return controller;
  }

  @Nullable
  @Override
  public CharSequence getTitle() {
    if (this.context == null) {
      return null;
    }

    return this.context.getString(R.string.zm_richtext_menu_strikethrough_268214);
  }

  @Override
  public int getIconId() {
    return R.id.zm_tool_item_strikethrough;
  }

  @Override
  public void onSelectionChanged(int selStart, int selEnd)
  {

    EditText editText = getEditText();
    if (editText == null) {
        return;
    }
    Editable editable = editText.getEditableText();

    boolean needChecked = false;
    boolean needEnabled = true;
    CharacterStyle[] spans = null;
    // Cursor at 3 reads spans over 2..3, so typing right after struck text shows the item as
    // checked.
    if (selStart > 0 && selStart == selEnd) {
        spans = editable.getSpans(selStart - 1, selStart, CharacterStyle.class);
        for (int i = 0; i < spans.length; ++i) {
            if (spans[i] instanceof StrikeThroughSpan) {
                needChecked = true;
                break;
            }
        }
        needEnabled = isStyleEnabled(editable, selStart - 1, selStart);
    } else {
        spans = editable.getSpans(selStart, selEnd, CharacterStyle.class);
        for (int i = 0; i < spans.length; ++i) {
            if (spans[i] instanceof StrikeThroughSpan) {
                // Partial overlap does not count. With a span over 2..8, the selection 3..6 is
                // checked. With a span over 4..8, it is not, since the span starts inside the
                // selection. The loop keeps going after a match, but the flag only turns on.
                if (editable.getSpanStart(spans[i]) <= selStart
                    && editable.getSpanEnd(spans[i]) >= selEnd) {
                    needChecked = true;
                }
            }
        }
        // Enabled state is judged over the same range that was used for the check.
        needEnabled = isStyleEnabled(editable, selStart, selEnd);
    }
    ZMRichTextUtil.updateMenuItemState(getController(),
        needChecked, needEnabled);
  }
}
