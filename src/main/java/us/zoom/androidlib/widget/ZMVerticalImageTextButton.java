/*
 * An image-text button fixed to orientation 1, the vertical one. Each constructor runs
 * setupDefaults after the superclass constructor, so the orientation, the empty background and the
 * zero padding override styled values. Any later request for another orientation throws a
 * RuntimeException.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A Vertical Image Text Button
 */
public class ZMVerticalImageTextButton extends ZMImageTextButton {
    public ZMVerticalImageTextButton(Context context) {
        super(context);
        setupDefaults();
    }

    public ZMVerticalImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDefaults();
    }

    public ZMVerticalImageTextButton(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDefaults();
    }

    private void setupDefaults() {
        setImageTextOrientation(1);
        setBackgroundResource(0);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setImageTextOrientation(int orientation) {
        // 1 is the vertical orientation
        if (orientation != 1) {
            throw new RuntimeException("VERTICAL is supported only.");
        }
        super.setImageTextOrientation(orientation);
    }

}
