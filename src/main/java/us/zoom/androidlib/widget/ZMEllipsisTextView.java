/*
 * Both constructors end in the two-argument one, which applies the single-line, end-ellipsis
 * setting.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** A one-line text that ends in an ellipsis when it does not fit. */
public class ZMEllipsisTextView extends AppCompatTextView {

    public ZMEllipsisTextView(@NonNull Context context) {
        // Passes null attributes, so views made in code get the same one-line setting.
        this(context, null);
    }

    public ZMEllipsisTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // These are set after super has read the layout attributes, so they override any line
        // count or ellipsize value a layout gives.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
