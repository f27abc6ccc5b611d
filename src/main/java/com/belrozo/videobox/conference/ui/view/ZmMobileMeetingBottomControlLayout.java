/*
 * Gives the shared bottom control toolbar a concrete phone type that can be inflated from layout
 * XML; it adds no fields or behaviour of its own, so everything comes from the base layout.
 */
package com.belrozo.videobox.conference.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The bottom toolbar in its phone form (the phone toolbar container sizes it to the screen).
 */
public class ZmMobileMeetingBottomControlLayout extends ZmBaseMeetingBottomControlLayout {

    public ZmMobileMeetingBottomControlLayout(@NonNull Context context) {
        super(context);
    }

    public ZmMobileMeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each constructor only forwards its arguments unchanged to the base.
     */
    public ZmMobileMeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
