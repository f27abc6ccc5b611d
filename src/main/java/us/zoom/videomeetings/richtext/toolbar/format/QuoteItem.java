/*
 * Sets the checked state of the quote toolbar item from the QuoteMarkSpan spans around the cursor
 * or selection. On each selection change it normalizes those spans, then queries them, and passes
 * a plain present-or-absent flag to ZMRichTextUtil.setMenuItemChecked. The controller is a
 * ListStyleHandler2, built lazily from the current edit text and toolbar button and reused
 * afterwards.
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
import us.zoom.videomeetings.richtext.editor.ListStyleHandler2;
import us.zoom.videomeetings.richtext.spans.QuoteMarkSpan;

public class QuoteItem extends ToolbarItem {

  public QuoteItem(@Nullable Context context) {
    super();
    this.context = context;
  }

  @Override
  @NonNull
  public CheckableToolItem<?> getController() {
    if (controller == null) {
      EditText editText = getEditText();
      controller = new ListStyleHandler2(this.context, editText, toolbarButton);
    }
    return controller;
  }

  @Override
  @Nullable
  public CharSequence getTitle() {
    if (this.context == null) {
      return null;
    }

    return this.context.getString(R.string.zm_richtext_menu_quote_268214);
  }

  @Override
  public int getIconId() {
    return R.id.zm_tool_item_quote;
  }
  @Override
  public void onSelectionChanged(int selStart, int selEnd) {
      EditText editText = getEditText();
      if (editText == null) {
          return;
      }
      Editable editable = editText.getEditableText();
      // Runs before the query, so the check state is read from the spans as they stand after
      // normalizing.
      normalizeSpans(QuoteMarkSpan.class);
      
      QuoteMarkSpan[] spanList = null;
      boolean needChecked = false;
      // A collapsed cursor at position p > 0 tests only the character before it; a cursor at 5
      // queries 4..5. A cursor at 0 falls to the else branch and queries the empty range 0..0.
      if (selStart > 0 && selStart == selEnd) {
          spanList = editable.getSpans(selStart - 1, selStart, QuoteMarkSpan.class);
          if (spanList != null && spanList.length > 0) {
              needChecked = true;
          }
      } else {
          spanList = editable.getSpans(selStart, selEnd, QuoteMarkSpan.class);
          if (spanList != null && spanList.length > 0) {
              needChecked = true;
          }
      }
      
      // getController() builds the handler here if it does not exist yet.
      ZMRichTextUtil.setMenuItemChecked(getController(), needChecked);
  }
}
