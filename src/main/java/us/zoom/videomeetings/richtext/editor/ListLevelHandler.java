/*
 * Lets the user choose an indent level from a popup and applies it as an IndentLevelSpan. A click
 * on the toolbar image opens a LevelPopup under the edit text, with this handler as its listener.
 * setLevel records the chosen level and, when a range is selected, passes that range to the base
 * class applyLevel. The level field is shared by insertStyle, both createSpan methods and
 * applyLevel, so the last level set is what later spans get.
 */
package us.zoom.videomeetings.richtext.editor;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.richtext.popup.LevelPopup;
import us.zoom.videomeetings.richtext.popup.PopupListener;
import us.zoom.videomeetings.richtext.spans.IndentLevelSpan;

/**
 * Sets the level of IndentLevelSpan through a popup instead of a toggle.
 */
public class ListLevelHandler extends StyleBase<IndentLevelSpan> implements PopupListener {

  /**
   * Current indent level, read by both createSpan methods and applyLevel; it stays 4 until
   * insertStyle or setLevel changes it.
   */
  private int level = 4;

  private LevelPopup stylePopup;

  public ListLevelHandler(@Nullable Context appContext,
                          @Nullable EditText editText, @Nullable ImageView imageView) {
    super(appContext);
    this.editText = editText;
    this.imageView = imageView;
    if (imageView != null) {
      setupToggleButton(imageView);
    }
  }

  @Nullable
  @Override
  public EditText getEditText() {
    return this.editText;
  }

  /**
   * Does nothing without an edit text, because the popup needs it as its anchor.
   */
  private void showPopup() {
    EditText anchor = getEditText();
    if (anchor == null) {
      return;
    }
    // The popup is built on first use and then reused, so its listener stays this handler.
    if (stylePopup == null) {
      stylePopup = new LevelPopup(context, this, 1);
    }
    stylePopup.showAsDropDown(anchor, 200, 0);
  }

  @Override
  protected void insertStyle(int value) {
    level = value;
  }

  @Override
  public void setupToggleButton(@NonNull ImageView toggleButton) {
    toggleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        showPopup();
      }
    });
  }

  @Override
  public IndentLevelSpan createSpan() {
    // The indent is the level times 40, so the default level 4 gives an indent of 160.
    return new IndentLevelSpan(level * 40); // the span takes an indent of 40 a level
  }

  @Override
  protected void applyLevel(Editable editable, int spanStart, int spanEnd, IndentLevelSpan span) {
    // Returns early when the span already reports the current level, so nothing is applied twice.
    if (span.getLevel() == level) {
      return;
    }
    applyLevel(editable, spanStart, spanEnd, level);
  }

  @Override
  protected IndentLevelSpan createSpan(int level) {
    return new IndentLevelSpan(level * 40); // the span takes an indent of 40 a level
  }

  /**
   * Marks the tool checked and stores the level before any range check, so later spans use it even
   * when nothing is selected; an empty or reversed selection leaves the text unchanged.
   */
  @Override
  public void setLevel(int level) {
    setChecked(true);

    this.level = level;
    EditText editText = this.editText;
    if (editText == null) {
      return;
    }
    Editable editable = editText.getEditableText();
    int posStart = editText.getSelectionStart();
    int posEnd = editText.getSelectionEnd();
    if (posEnd <= posStart) {
      return;
    }

    applyLevel(editable, posStart, posEnd, level);
  }

  @Override
  public ImageView getImageView() {
    return this.imageView;
  }
}
