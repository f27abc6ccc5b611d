/*
 * Toggles numbered-list formatting on the current line or on all selected lines, and keeps item
 * numbers consistent while the user edits. A click removes numbered spans if the range already has
 * them; otherwise it removes quote and circle bullet spans and adds one NumberedBulletSpan per
 * line. Numbering continues from an item that ends just before the range. applyChange reacts to
 * typed and deleted text: Enter after an item starts the next one, and Enter on an empty item
 * removes it. A deletion can join the following list onto the current one. renumberFrom walks
 * forward from a position and gives the following adjacent items consecutive numbers.
 */
package us.zoom.videomeetings.richtext.editor;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.videomeetings.richtext.R;
import us.zoom.videomeetings.richtext.ZMRichTextUtil;
import us.zoom.videomeetings.richtext.spans.CircleBulletSpan;
import us.zoom.videomeetings.richtext.spans.NumberedBulletSpan;
import us.zoom.videomeetings.richtext.spans.QuoteMarkSpan;

public class ListStyleHandler extends CheckableToolItem<NumberedBulletSpan> {

  public ListStyleHandler(@Nullable Context appContext,
             @Nullable EditText editText, @Nullable ImageView imageView) {
    super(appContext);
    this.editText = editText;
    this.imageView = imageView;
    if (imageView != null) {
      setupToggleButton(imageView);
    }
  }

  @Override
  public EditText getEditText() {
    return this.editText;
  }

  /**
   * Puts a numbered span with the given number on the cursor's line and moves the cursor to its
   * end. Returns null without an edit text or when the line range is not valid. A zero-width space
   * is inserted at the line start, and it stays only if the line held nothing else.
   */
  @Nullable
  private  NumberedBulletSpan insertStyle(int level) {
    EditText editText = getEditText();
    if (editText == null) {
      return null;
    }
    int curLine = ZMRichTextUtil.getCurrentLineIndex(editText);
    int posStart = ZMRichTextUtil.getLineStartOffset(editText, curLine);
    int posEnd = ZMRichTextUtil.getLineEndOffset(editText, curLine);
    Editable editable = editText.getText();

    // A zero-width space keeps the span on an otherwise empty line.
    editable.insert(posStart, "\u200B");

    // Line bounds are read again because the insert shifted the end; a trailing line break is kept
    // out of the span.
    posStart = ZMRichTextUtil.getLineStartOffset(editText, curLine);
    posEnd = ZMRichTextUtil.getLineEndOffset(editText, curLine);
    if (posEnd > 0) {
      char ch = editable.charAt(posEnd - 1);
      if (ch == '\n') {
        posEnd -= 1;
      }
    }

    // For an empty line, the line is now just the placeholder: posStart is s and the trimmed
    // posEnd is s+1, so it stays. For "abc" it reads as s to s+4, so the placeholder is deleted
    // and the end read again as s+3.
    if (posStart != posEnd - 1) {
      editable.delete(posStart , posStart + 1);

      posEnd = ZMRichTextUtil.getLineEndOffset(editText, curLine);
      if (posEnd > 0) {
        char ch = editable.charAt(posEnd - 1);
        if (ch == '\n') {
          posEnd -= 1;
        }
      }
    }

    if (!ZMRichTextUtil.isValidRange(editable, posStart, posEnd)) {
      return null;
    }

    // Any numbered span already on the line is removed, so the line carries only the new one.
    NumberedBulletSpan[] spans = editable.getSpans(
        posStart,
        posEnd,
        NumberedBulletSpan.class
    );
    for (int i = 0; i < spans.length; i++) {
      editable.removeSpan(spans[i]);
    }

    NumberedBulletSpan span = new NumberedBulletSpan(level);
    editable.setSpan(span,
        posStart,
        posEnd,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    );

    // Puts the cursor before a line break that ends the span, so it stays inside the item.
    char ch = editable.charAt(posEnd - 1);
    if (ch == '\n') {
      editText.setSelection(posEnd - 1);

    } else {
      editText.setSelection(posEnd);
    }

    return span;
  }

  /**
   * Click handling has two paths. When the selection covers more than one line, each line is
   * toggled as a group. Otherwise only the cursor's line is toggled. Nothing happens without an
   * edit text, an image view, a tag on the image used as the spoken style name, or a context.
   */
  @Override
  public void setupToggleButton(@NonNull ImageView toggleButton) {
    toggleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        EditText editText = getEditText();
        if (editText == null) {
          return;
        }
        if (imageView == null) {
          return;
        }
        CharSequence name = (CharSequence) imageView.getTag();
        if (name == null) {
          return;
        }
        if (context == null) {
          return;
        }
        Editable editable = editText.getText();
        int[] range = ZMRichTextUtil.getSelectedLineRange(editText);


        // Takes the multi-line path only when the line range has at least two entries and its
        // first two differ.
        if (range != null && range.length > 1
            && range[0] != range[1]) {

          int posStart = ZMRichTextUtil.getLineStartOffset(editText, range[0]);
          int posEnd = ZMRichTextUtil.getLineEndOffset(editText, range[range.length - 1]);

          // Widens the start and end offsets to the lowest line start and highest line end among
          // all lines in the range.
          for (int i = range[0]; i <= range[range.length - 1]; i++) {
            int start = ZMRichTextUtil.getLineStartOffset(editText, i);
            int end = ZMRichTextUtil.getLineEndOffset(editText, i);

            if (start < posStart) {
              posStart = start;
            }

            if (end > posEnd) {
              posEnd = end;
            }
          }

          if (posStart >= posEnd) {
            return;
          }

          NumberedBulletSpan[] spans = editable.getSpans(
              posStart,
              posEnd,
              NumberedBulletSpan.class
          );

          // If any numbered span already touches the range, the click removes numbered spans there
          // and adds none.
          if (spans != null && spans.length > 0) {
            removeSpans(editable, posStart, posEnd, NumberedBulletSpan.class);
            editText.setSelection(posEnd);
            AccessibilityUtil.announceForAccessibility(v, context
                .getString(R.string.zm_richtext_menu_remove_style_268214, name));

          } else {

            // Quote and circle bullet spans in the range are removed before numbering, so a line
            // does not carry two list styles.
            QuoteMarkSpan[] quoteMarkSpans = editable.getSpans(
                posStart,
                posEnd,
                QuoteMarkSpan.class
            );
            if (quoteMarkSpans != null && quoteMarkSpans.length > 0) {
              for (QuoteMarkSpan span : quoteMarkSpans) {
                editable.removeSpan(span);
              }
            }

            CircleBulletSpan[] circleBulletSpans = editable.getSpans(
                posStart,
                posEnd,
                CircleBulletSpan.class
            );
            if (circleBulletSpans != null && circleBulletSpans.length > 0) {
              for (CircleBulletSpan span : circleBulletSpans) {
                editable.removeSpan(span);
              }
            }

            // Continue the numbering of a list that ends on the previous line.
            int indexStart = 1;
            // Looks two characters back, before the previous line's break, for an item to continue
            // from. That item is cut back to end before its line break, so it does not reach into
            // the new lines.
            spans = editable.getSpans(
                posStart - 2,
                posStart - 1,
                NumberedBulletSpan.class
            );
            if (spans != null && spans.length > 0) {
              NumberedBulletSpan span = spans[spans.length - 1];
              if (span != null) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);

                char ch = editable.charAt(end - 1);
                if (ch == '\n') {
                  editable.removeSpan(span);
                  editable.setSpan(span,
                      start,
                      end - 1,
                      Spannable.SPAN_INCLUSIVE_INCLUSIVE
                  );
                }
                indexStart = span.getNumber() + 1;
              }
            }

            // Each line is handled on its own, and its bounds are read again because earlier lines
            // may have gained a character.
            for (int i = range[0]; i <= range[range.length - 1]; i++) {

              int posStartLine = ZMRichTextUtil.getLineStartOffset(editText, i);

              int posEndLine = ZMRichTextUtil.getLineEndOffset(editText, i);
              // A line holding only a line break gets a space first, so its span covers at least
              // one character.
              if (posEndLine == posStartLine + 1) {
                char ch = editable.charAt(posStartLine);
                if (ch == '\n') {
                  editable.insert(posStartLine, " ");
                }
              }

              posStartLine = ZMRichTextUtil.getLineStartOffset(editText, i);
              posEndLine = ZMRichTextUtil.getLineEndOffset(editText, i);

              if (posEndLine > 0) {
                char ch = editable.charAt(posEndLine - 1);
                if (ch == '\n') {
                  posEndLine -= 1;
                }
              }

              if (posEndLine >= 1 && posStartLine <= posEndLine
                  && posEndLine <= editable.length()) {

                spans = editable.getSpans(
                    posStartLine,
                    posEndLine,
                    NumberedBulletSpan.class
                );

                // Lines that already carry a numbered span keep it and do not use up a number.
                if (spans == null || spans.length == 0) {
                  NumberedBulletSpan span = new NumberedBulletSpan(indexStart++);
                  editable.setSpan(span,
                      posStartLine,
                      posEndLine,
                      Spannable.SPAN_INCLUSIVE_INCLUSIVE
                  );
                  // Inserting and then deleting one character leaves the text as it was, but the
                  // editable reports two edits at the end of the item.
                  editable.insert(posEndLine, "\u200B");
                  editable.delete(posEndLine, posEndLine + 1);
                }
              }
            }
            // indexStart is one past the last number used, so following items continue from it.
            // With a previous item 3 and three lines, the new items are 4, 5 and 6, and following
            // items start at 7.
            posEnd = ZMRichTextUtil.getLineEndOffset(editText, range[range.length - 1]);
            renumberFrom(posEnd, editable, indexStart - 1);
            AccessibilityUtil.announceForAccessibility(v, context
                .getString(R.string.zm_richtext_menu_add_style_268214, name));
          }
          editText.setSelection(posEnd);

        } else {

          // Single-line path, for a caret or a selection within one line.
          int curLine = ZMRichTextUtil.getCurrentLineIndex(editText);
          int posStart = ZMRichTextUtil.getLineStartOffset(editText, curLine);
          int posEnd = ZMRichTextUtil.getLineEndOffset(editText, curLine);

          int cursorPosStart = editText.getSelectionStart();
          int cursorPosEnd = editText.getSelectionEnd();

          CircleBulletSpan[] circleBulletSpans = editable.getSpans(
              cursorPosStart,
              cursorPosEnd,
              CircleBulletSpan.class
          );
          // Circle bullets under the cursor are converted into numbered items in place, and the
          // click ends there.
          if (circleBulletSpans != null && circleBulletSpans.length > 0) {
            convertSpans(editable, circleBulletSpans);
            AccessibilityUtil.announceForAccessibility(v, context
                .getString(R.string.zm_richtext_menu_add_style_268214, name));
            return;
          }

          QuoteMarkSpan[] quoteMarkSpans = editable.getSpans(
              cursorPosStart,
              cursorPosEnd,
              QuoteMarkSpan.class
          );
          if (quoteMarkSpans != null && quoteMarkSpans.length > 0) {
            for (QuoteMarkSpan span : quoteMarkSpans) {
              editable.removeSpan(span);
            }
          }

          int indexStart = 1;
          NumberedBulletSpan[] spans = editable.getSpans(
              posStart,
              posEnd,
              NumberedBulletSpan.class
          );
          // If the line is already numbered, the click removes its span. Items after it are
          // renumbered from 1, because the list is now broken at this line.
          if (spans != null && spans.length != 0) {
            NumberedBulletSpan span = spans[0];
            int spanEnd = editable.getSpanEnd(span);
            editable.removeSpan(span);
            editable.insert(spanEnd, "\u200B");
            editable.delete(spanEnd, spanEnd + 1);

            renumberFrom(spanEnd, editable, indexStart - 1);

            editText.setSelection(posEnd);
            AccessibilityUtil.announceForAccessibility(v, context
                .getString(R.string.zm_richtext_menu_remove_style_268214, name));

          } else {

            // As on the multi-line path, continues from an item ending just before this line, or
            // else starts at 1.
            spans = editable.getSpans(
                posStart - 2,
                posStart - 1,
                NumberedBulletSpan.class
            );
            if (spans != null && spans.length > 0) {
              NumberedBulletSpan span = spans[spans.length - 1];
              if (span != null) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);

                char ch = editable.charAt(end - 1);
                if (ch == '\n') {
                  editable.removeSpan(span);
                  editable.setSpan(span,
                      start,
                      end - 1,
                      Spannable.SPAN_INCLUSIVE_INCLUSIVE
                  );
                }
                indexStart = span.getNumber() + 1;
                insertStyle(indexStart);
              }

            } else {
              insertStyle(indexStart);
            }

            // posEnd was read before insertStyle ran; items after it are numbered on from
            // indexStart.
            renumberFrom(posEnd, editable, indexStart);

            AccessibilityUtil.announceForAccessibility(v, context
                .getString(R.string.zm_richtext_menu_add_style_268214, name));
          }
        }
      }
    });
  }

  /**
   * Handles edits on numbered items. Here count is used as the end offset of the changed range, so
   * count greater than start means text was inserted. Nothing is done unless the range is valid,
   * an edit text exists and a numbered span touches the range.
   */
  @Override
  public void applyChange(@NonNull Editable editable, int start, int count) throws Exception {
    if (!ZMRichTextUtil.isValidRange(editable, start, count)) {
      return;
    }

    EditText editText = getEditText();
    if (editText == null) {
      return;
    }

    NumberedBulletSpan[] spans = editable.getSpans(
        start,
        count,
        NumberedBulletSpan.class
    );

    if (spans == null || spans.length == 0) {
      return;
    }

    // Insertion path. What happens depends on whether the last inserted character is a line break.
    if (count > start) {
      char ch = editable.charAt(count - 1);
      if (ch == '\n') {
        NumberedBulletSpan span = spans[spans.length - 1];
        int spanStart = editable.getSpanStart(span);
        int spanEnd = editable.getSpanEnd(span);
        // Enter on an item holding only the placeholder removes that item and its text, and the
        // items after it are numbered from 1.
        if (isEmptyLineMarker(editable.subSequence(spanStart, spanEnd))) {
          editable.removeSpan(span);
          editable.delete(spanStart, spanEnd);

          renumberFrom(spanStart, editable, 0);

        } else {
          // Otherwise the current item is cut back to end before the new line break. The new line
          // gets an item numbered one higher, and the items after it are renumbered.
          if (count > spanStart) {
            editable.removeSpan(span);
            editable.setSpan(span,
                spanStart,
                count - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
          }
          int number = span.getNumber() + 1;
          Object obj = insertStyle(number);
          int newSpanEnd = editable.getSpanEnd(obj);
          renumberFrom(newSpanEnd, editable, number);
        }


      } else if (ch != '\u200B') {
        // Typing on the current line removes a leading zero-width placeholder. On a line shorter
        // than four characters, a leading space is also removed unless a space was typed. For " a"
        // from s to s+2, s > s+2-4 holds, so the space is deleted.
        int curLine = ZMRichTextUtil.getCurrentLineIndex(editText);
        int posStart = ZMRichTextUtil.getLineStartOffset(editText, curLine);
        int posEnd = ZMRichTextUtil.getLineEndOffset(editText, curLine);

        if (editable.charAt(posStart) == '\u200B') {
          editable.delete(posStart, posStart + 1);

        } else if (posStart > posEnd - 4
            && editable.charAt(posStart) == ' '
            && ch != ' ') {
          editable.delete(posStart, posStart + 1);
        }
      }

    } else {

      // Deletion path. Text was removed at start, and the span found first decides what follows.
      int spanStart = editable.getSpanStart(spans[0]);
      int spanEnd = editable.getSpanEnd(spans[0]);

      NumberedBulletSpan firstSpan = spans[0];
      // With several spans, it switches to a span whose number is lower than the first returned
      // span's number; among several such spans, the last one in array order is used.
      if (spans.length > 1) {

        int num = firstSpan.getNumber();
        for (NumberedBulletSpan span1 : spans) {
          if (span1.getNumber() < num) {
            firstSpan = span1;
          }
        }
        spanStart = editable.getSpanStart(firstSpan);
        spanEnd = editable.getSpanEnd(firstSpan);
      }

      // If the deletion emptied the item, its spans and the character before it are removed. Items
      // that follow are renumbered one below its old number, taking its place.
      if (spanStart >= spanEnd) {
        for (NumberedBulletSpan span : spans) {
          editable.removeSpan(span);
        }

        if (spanStart > 0) {
          editable.delete(spanStart - 1, spanEnd);
        }

        if (editable.length() > spanEnd) {
          NumberedBulletSpan[] spans1 = editable.getSpans(spanEnd + 1,
              spanEnd + 1,
              NumberedBulletSpan.class
          );
          if (spans1.length > 0) {
            renumberFrom(spanStart, editable, firstSpan.getNumber() - 1);
          }
        }
        return;
      }

      // A deletion at the item's start needs no renumbering.
      if (start == spanStart) {
        return;
      }

      // A deletion at the item's end may join the next list: when a line break follows, only if a
      // numbered span touches that spot, and otherwise always.
      if (start == spanEnd) {

        if (editable.length() > start) {

          char ch = editable.charAt(start);
          if (ch == '\n') {
            spans = editable.getSpans(start, start, NumberedBulletSpan.class);
            if (spans.length > 0) {
              mergeStyleSpans(editable, firstSpan, spanStart, spanEnd);
            }

          } else {
            mergeStyleSpans(editable, firstSpan, spanStart, spanEnd);
          }
        }

      } else if (start > spanStart && count < spanEnd) {
        return;

      } else {
        editable.length();
        // For any other deletion that the inside-the-item check above does not catch, numbering
        // continues after the chosen item's number.
        renumberFrom(count, editable, firstSpan.getNumber());

      }
    }
  }

  @Override
  public NumberedBulletSpan createSpan() {
    return new NumberedBulletSpan();
  }

  // Joins the list that directly follows spanEnd into the given span.
  protected void mergeStyleSpans(Editable editable, NumberedBulletSpan span,
                                 int spanStart, int spanEnd) {
    // Needs at least two characters after spanEnd; without them nothing is merged or renumbered.
    // If no numbered span touches spanEnd, only the items after it are renumbered.
    int length = editable.length();
    if (length <= spanEnd + 1) {
      return;
    }

    NumberedBulletSpan[] spans = editable.getSpans(spanEnd, spanEnd + 1, NumberedBulletSpan.class);

    if (spans == null || spans.length == 0) {

      renumberFrom(spanEnd, editable, span.getNumber());

      return;
    }

    // Finds the lowest and highest numbered spans among those touching spanEnd, to find where the
    // following block starts and ends.
    NumberedBulletSpan firstSpan0 = spans[0];
    NumberedBulletSpan latestSpan0 = spans[0];
    int first = firstSpan0.getNumber();
    int latest = latestSpan0.getNumber();


    for (NumberedBulletSpan span1 : spans) {

      int number = span1.getNumber();
      if (number < first) {
        firstSpan0 = span1;
        first = number;
      }

      if (number > latest) {
        latestSpan0 = span1;
        latest = number;
      }
    }

    int nextStart = editable.getSpanStart(firstSpan0);
    // Adds the following block's length to spanEnd. With spanEnd 10, a block start of 11 and a
    // block end of 20, the new end is 20 - 11 + 10 = 19.
    int spanEnd2 = editable.getSpanEnd(latestSpan0) - nextStart + spanEnd;

    for (NumberedBulletSpan span1 : spans) {
      editable.removeSpan(span1);
    }

    // Every other numbered span inside the merged range is removed too, so the given span alone
    // covers it.
    spans = editable.getSpans(spanStart, spanEnd2, NumberedBulletSpan.class);
    for (NumberedBulletSpan span1 : spans) {
      editable.removeSpan(span1);
    }

    editable.setSpan(span,
        spanStart,
        spanEnd2,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    );

    renumberFrom(spanEnd2, editable, span.getNumber());
    return;
  }

  // A line that holds only the zero-width placeholder and its line break.
  private boolean isEmptyLineMarker(CharSequence input) {
    return input.length() == 2 && input.charAt(0) == '\u200B' && input.charAt(1) == '\n';
  }

  // Renumbers the list items following pos, continuing after latestNum.
  public static void renumberFrom(int pos, Editable editText, int latestNum) {

    NumberedBulletSpan[] spans;

    // Only spans touching the two characters after pos are numbered. They take latestNum+1,
    // latestNum+2 and so on in array order. After the last one, the walk goes on from that span's
    // end, and it stops at the first gap. With latestNum 2, the next item becomes 3 and the one
    // after it 4.
    spans = editText.getSpans(pos + 1, pos + 2, NumberedBulletSpan.class);
    if (spans == null || spans.length <= 0) {
      return;
    }

    int length = spans.length;
    int count = 0;
    for (NumberedBulletSpan span : spans) {
      span.setNumber(++latestNum);
      if (length == ++count) {
        int newPos = editText.getSpanEnd(span);
        renumberFrom(newPos, editText, latestNum);
      }
    }
  }

  /**
   * Replaces each circle bullet span with a numbered span over the same range and moves the cursor
   * to each range's end. The last range's end is where following items are renumbered from.
   */
  protected void convertSpans(Editable editable, CircleBulletSpan[] spans) {
    if (spans == null || spans.length == 0) {
      return;
    }

    int end = editable.getSpanEnd(spans[spans.length - 1]);
    int spanStart = editable.getSpanStart(spans[0]);

    int num = 0;
    // Numbering continues from a numbered item ending just before the first circle span, which is
    // checked only when that span starts past offset 2; otherwise it starts at 1.
    if (spanStart > 2) {
      NumberedBulletSpan[] bulletSpans = editable.getSpans(
          spanStart - 2,
          spanStart - 1,
          NumberedBulletSpan.class
      );

      if (bulletSpans != null && bulletSpans.length > 0) {
        num = bulletSpans[bulletSpans.length - 1].getNumber();
      }
    }

    for (CircleBulletSpan span : spans) {
      spanStart = editable.getSpanStart(span);
      int spanEnd = editable.getSpanEnd(span);
      editable.removeSpan(span);

      NumberedBulletSpan span2 = new NumberedBulletSpan(++num);
      editable.setSpan(span2, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

      if (getEditText() != null) {
        getEditText().setSelection(spanEnd);
      }
    }

    editable.insert(end, "\u200B");
    editable.delete(end + 1, end + 1);

    renumberFrom(end + 1, editable, num);

  }

  /**
   * Replaces the edit text that click handling, insertStyle and applyChange read.
   */
  public void setEditText(EditText editText) {
    this.editText = editText;
  }

  @Override
  public ImageView getImageView() {
    return this.imageView;
  }
}
