package us.zoom.videomeetings.richtext.toolbar.format;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.richtext.R;
import us.zoom.videomeetings.richtext.editor.CheckableToolItem;
import us.zoom.videomeetings.richtext.editor.ListLevelHandler;

public class ParagraphItem extends ToolbarItem {
  
  public ParagraphItem(@Nullable  Context context) {
    super();
    this.context = context;
  }

  @Override
  @NonNull
  public CheckableToolItem<?> getController() {
    // The handler is built on first request with whatever edit text is set then, and that same
    // instance is returned afterwards, until another edit text is set.
    if (controller == null) {
      EditText editText = getEditText();
      controller = new ListLevelHandler(this.context, editText, toolbarButton); 
    }

    return controller;
  }

  @Override
  public int getIconId() {
    return R.id.zm_tool_item_paragraph;
  }

  @Nullable
  @Override
  public CharSequence getTitle() {
    return null;
  }
  /**
   * Selection changes leave the paragraph tool's state untouched.
   */
  @Override
  public void onSelectionChanged(int selStart, int selEnd) {
  }
}
