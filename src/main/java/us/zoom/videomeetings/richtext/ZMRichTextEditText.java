/*
 * Edit text that forwards each finished text change, as the inserted range, and each selection
 * move to the attached toolbar, which fans them out to its tools.
 */
package us.zoom.videomeetings.richtext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import us.zoom.videomeetings.richtext.toolbar.ZMRichTextToolbar;

/**
 * The rich-text editor: an edit text that hands its text changes and selection moves to the
 * tools of the toolbar attached to it.
 */
public class ZMRichTextEditText extends AppCompatEditText {

    @Nullable
    private ZMRichTextToolbar toolbar;
    /**
     * Written in onTextChanged and read in afterTextChanged of the same change, which Android
     * calls in that order.
     */
    private int changeStart;
    private int changeCount;

    public ZMRichTextEditText(@NonNull Context context) {
        this(context, null);
    }

    public ZMRichTextEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStart = start;
                changeCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (toolbar != null) {
                    // Typing one character at 5 reports 5..6; a pure deletion at 5 reports 5..5,
                    // which the tools ignore as an empty range.
                    toolbar.onTextChanged(s, changeStart, changeStart + changeCount);
                }
            }
        });
    }

    /**
     * Set by ZMRichTextToolbar.setEditText; null stops all forwarding.
     */
    public void setToolbar(@Nullable ZMRichTextToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Null until a toolbar is attached, so an editor used on its own skips this.
        if (toolbar != null) {
            toolbar.onSelectionChanged(selStart, selEnd);
        }
    }
}
