package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A button made of an image and a text, laid out side by side (orientation 0) or one above the
 * other (orientation 1). The constructors leave the orientation as the layout gives it.
 */
public class ZMImageTextButton extends LinearLayout {
    public ZMImageTextButton(Context context) {
        super(context);
    }

    public ZMImageTextButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZMImageTextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageTextOrientation(int orientation) {
        setOrientation(orientation == 1 ? VERTICAL : HORIZONTAL);
    }
}
