/*
 * Decides whether the underline toolbar item is checked and enabled for the current cursor or
 * selection, using UnderlineTextSpan spans. A collapsed cursor checks the item when any underline
 * span touches the character before it. A selection checks it only when one span spans the whole
 * selection. isStyleEnabled over the same range supplies the enabled flag. The handler from
 * getController is a QuoteStyleHandler, created once and reused.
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
import us.zoom.videomeetings.richtext.editor.QuoteStyleHandler;
import us.zoom.videomeetings.richtext.spans.UnderlineTextSpan;

public class UnderlineItem extends ToolbarItem {
    
  public UnderlineItem(@Nullable Context context) {
    super();
    this.context = context;
  }

  @Override
  @NonNull
  public CheckableToolItem<?> getController() {
    if (controller == null) {
      EditText editText = getEditText();
      controller = new QuoteStyleHandler(this.context, editText, toolbarButton);
    }
    
    return controller;
  }

  @Nullable
  @Override
  public CharSequence getTitle() {
    if (this.context == null) {
      return null;
    }

    return this.context.getString(R.string.zm_richtext_menu_underline_268214);
  }

  @Override
  public int getIconId() {
    return R.id.zm_tool_item_underline;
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
    if (selStart > 0 && selStart == selEnd) {
      // Cursor at 1 reads 0..1, the first character. A cursor at 0 goes to the else branch with
      // range 0..0.
      spans = editable.getSpans(selStart - 1, selStart, CharacterStyle.class);
      for (int i = 0; i < spans.length; ++i) {
        if (spans[i] instanceof UnderlineTextSpan) {
          needChecked = true;
          break;
        }
      }
      needEnabled = isStyleEnabled(editable, selStart - 1, selStart);
    } else {
      spans = editable.getSpans(selStart, selEnd, CharacterStyle.class);
      for (int i = 0; i < spans.length; ++i) {
        if (spans[i] instanceof UnderlineTextSpan) {
          // The span must start at or before selStart and end at or after selEnd. With an
          // underline over 0..4, the selection 1..4 is checked but 1..6 is not.
          if (editable.getSpanStart(spans[i]) <= selStart 
              && editable.getSpanEnd(spans[i]) >= selEnd) {
            needChecked = true;
          }
        }
        
      }
      needEnabled = isStyleEnabled(editable, selStart, selEnd);
    }
    // Sends both flags at once, and may construct the handler through getController().
    ZMRichTextUtil.updateMenuItemState(getController(), 
        needChecked, needEnabled);
  }

}
