/*
 * A plain AppCompatTextView subclass with no added behaviour, so captions get standard text-view
 * styling.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** The closed-caption line over the meeting video. */
public class CaptionView extends AppCompatTextView {

    public CaptionView(Context context) {
        super(context);
    }

    /**
     * Layouts use this constructor when they inflate the view from XML with its attributes.
     */
    public CaptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
