/*
 * Abstract vertical LinearLayout whose subclasses add their views in initViews and decide the
 * back-stage choice's visibility.
 */
package com.belrozo.videobox.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A leave panel: a vertical stack of the leave choices of one kind of meeting, built by the
 * subclass when the panel is created.
 */
public abstract class ZmLeaveBasePanel extends LinearLayout {

    public ZmLeaveBasePanel(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // A negative style means none.
        super(context, attrs, Math.max(defStyle, 0));
        setOrientation(VERTICAL);
        // initViews runs from this constructor, before a subclass's field initialisers and
        // constructor body, so it must not rely on subclass fields being set.
        initViews(context);
    }

    /** Builds the panel's views. */
    protected abstract void initViews(Context context);

    /** Shows the back-stage choice only while it can be used. */
    public abstract void updateBackStageVisibility();
}
