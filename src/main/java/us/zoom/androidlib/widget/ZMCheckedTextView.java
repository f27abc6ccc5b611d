/*
 * Adds nothing to AppCompatCheckedTextView; the three constructors pass straight through, so the
 * view can be made in code or inflated from layouts, with or without a default style attribute.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;

/** A check box row: a text with a check mark, checked and unchecked by the screen that shows it. */
public class ZMCheckedTextView extends AppCompatCheckedTextView {
    public ZMCheckedTextView(Context context) {
        super(context);
    }

    public ZMCheckedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZMCheckedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
