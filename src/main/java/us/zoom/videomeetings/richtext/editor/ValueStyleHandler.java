/*
 * Applies an int value to the selection as a TextColorSpan. applyValue marks the handler checked,
 * stores the value and passes the current selection to the inherited applyValueSpan. createSpan
 * builds a span from the stored value, while createValueSpan uses the value it is given. No button
 * listener is ever attached.
 */
package us.zoom.videomeetings.richtext.editor;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.richtext.spans.TextColorSpan;

public class ValueStyleHandler extends StyleBase<TextColorSpan> {

    /**
     * The last value stored by applyValue or setValue; createSpan reads it.
     */
    private int value;

    public ValueStyleHandler(@Nullable Context context, EditText editText, ImageView imageView) {
        super(context);
        this.editText = editText;
        this.imageView = imageView;
    }

    public void applyValue(int value, boolean post) {
        checked = true;

        // With no ImageView, applyValue returns here after setting checked, so the value is
        // neither stored nor applied.
        if (imageView == null) {
            return;
        }

        imageView.post(new Runnable() {
            @Override
            public void run() {
                if (imageView == null) {
                    return;
                }
            }
        });
        this.value = value;

        if (editText != null) {
            Editable s = editText.getEditableText();

            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();

            // The condition end >= start accepts a bare caret as well as a forward selection.
            if (end >= start) {
                applyValueSpan(s, start, end, value);
            }
        }
    }

    @Override
    @Nullable
    public EditText getEditText() {
        return editText;
    }

    @Override
    protected void setValue(int value) {
        this.value = value;
    }

    @Override
    protected TextColorSpan createValueSpan(int value) {
        return new TextColorSpan(value);
    }

    @Override
    public TextColorSpan createSpan() {
        return new TextColorSpan(value);
    }

    @Override
    @Nullable
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Left empty, so the button passed to the constructor gets no click behaviour from this class.
     */
    @Override
    public void setupToggleButton(@NonNull ImageView toggle) {
    }
}
