/*
 * Toolbar toggle that styles text with an UnderlineTextSpan. The constructor stores the caller's
 * editor and button and, when a button is given, attaches a click listener. Each click flips the
 * inherited checked flag and syncs the menu item through ZMRichTextUtil. It then passes the
 * editor's current selection to the inherited handleTextChange. Lastly it announces the added or
 * removed style for accessibility, using the button's tag as the spoken style name.
 */
package us.zoom.videomeetings.richtext.editor;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.videomeetings.richtext.R;
import us.zoom.videomeetings.richtext.ZMRichTextUtil;
import us.zoom.videomeetings.richtext.spans.UnderlineTextSpan;

public class QuoteStyleHandler extends CheckableToolItem<UnderlineTextSpan> {

    public QuoteStyleHandler(@Nullable Context context, @Nullable EditText editText,
                             @Nullable ImageView imageView) {
        super(context);

        this.editText = editText;
        this.imageView = imageView;

        if (imageView != null) {
            setupToggleButton(imageView);
        }
    }

    @Override
    public void setupToggleButton(@NonNull final ImageView toggle) {
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the menu sync and handleTextChange so that both see
                // the new state.
                checked = !checked;

                ZMRichTextUtil.setMenuItemChecked(QuoteStyleHandler.this, checked);

                if (editText != null) {
                    try {
                        // The range is read from the live selection at click time; a bare caret
                        // gives start equal to end.
                        handleTextChange(editText.getEditableText(),
                                editText.getSelectionStart(), editText.getSelectionEnd());
                    } catch (Exception e) {
                    }
                }

                if (imageView == null) {
                    return;
                }
                // Without a tag on the button or without a context, the style still changes but
                // nothing is announced.
                final CharSequence text = (CharSequence) imageView.getTag();
                if (text != null) {
                    if (context != null) {
                        if (checked) {
                            AccessibilityUtil.announceForAccessibility(v, context.getString(R.string.zm_richtext_menu_add_style_268214, text));
                        } else {
                            AccessibilityUtil.announceForAccessibility(v, context.getString(R.string.zm_richtext_menu_remove_style_268214, text));
                        }
                    }
                }
            }
        });
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The listener reads the field when clicked, so later clicks act on the replacement editor.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public UnderlineTextSpan createSpan() {
        return new UnderlineTextSpan();
    }
}
