/*
 * Static helpers: line lookups count '\n' characters by scanning the text from its start, and the
 * menu helpers mirror a tool's checked and enabled state onto its toolbar image view.
 */
package us.zoom.videomeetings.richtext;

import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.richtext.editor.CheckableToolItem;

/**
 * Line arithmetic over the editor's text (a line is a paragraph ended by '\n') and the toolbar
 * state of the tools.
 */
public class ZMRichTextUtil {

    /**
     * The line the selection starts in, counted from 0.
     */
    public static int getCurrentLineIndex(@NonNull EditText editText) {
        return lineOf(editText.getText(), Math.max(0, editText.getSelectionStart()));
    }

    /**
     * Offset of the first character of the line.
     */
    public static int getLineStartOffset(@NonNull EditText editText, int line) {
        CharSequence text = editText.getText();
        int offset = 0;
        for (int i = 0; i < line; i++) {
            int next = indexOf(text, '\n', offset);
            if (next < 0) {
                return text.length();
            }
            offset = next + 1;
        }
        return offset;
    }

    /**
     * Offset just past the line, its '\n' included (the text's end for the last line).
     */
    public static int getLineEndOffset(@NonNull EditText editText, int line) {
        CharSequence text = editText.getText();
        int next = indexOf(text, '\n', getLineStartOffset(editText, line));
        return next < 0 ? text.length() : next + 1;
    }

    public static boolean isValidRange(@NonNull Editable editable, int start, int end) {
        // For a length of 5, the ranges 0..5 and 3..3 pass, while 4..2 and 0..6 fail.
        return start >= 0 && start <= end && end <= editable.length();
    }

    /**
     * The first and the last line the selection touches.
     */
    @NonNull
    public static int[] getSelectedLineRange(@NonNull EditText editText) {
        CharSequence text = editText.getText();
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(start, editText.getSelectionEnd());
        return new int[] {lineOf(text, start), lineOf(text, end)};
    }

    public static void setMenuItemChecked(@Nullable CheckableToolItem<?> item, boolean checked) {
        if (item == null) {
            return;
        }
        item.setChecked(checked);
        ImageView view = item.getImageView();
        if (view != null) {
            // The selected state drives the button's selected drawable state, so the icon shows
            // whether the tool is checked.
            view.setSelected(checked);
        }
    }

    public static void updateMenuItemState(@Nullable CheckableToolItem<?> item, boolean checked,
            boolean enabled) {
        setMenuItemChecked(item, checked);
        // A null item or a missing button leaves the enabled state untouched.
        if (item != null && item.getImageView() != null) {
            item.getImageView().setEnabled(enabled);
        }
    }

    private static int lineOf(@NonNull CharSequence text, int offset) {
        int line = 0;
        // Counts only '\n' characters strictly before offset; an offset past the end stops at the
        // text length.
        for (int i = 0; i < offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    private static int indexOf(@NonNull CharSequence text, char c, int from) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }
}
