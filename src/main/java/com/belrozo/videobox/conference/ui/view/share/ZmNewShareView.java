/*
 * Gives the base share view a concrete type for layout inflation; every constructor only forwards
 * to the base, so its behaviour and its init, pause, resume and stop calls are all the base's.
 */
package com.belrozo.videobox.conference.ui.view.share;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The share view of the meeting's content screens (the presenter screen and the viewing screen).
 */
public class ZmNewShareView extends ZmBaseShareView {

    public ZmNewShareView(@NonNull Context context) {
        super(context);
    }

    public ZmNewShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmNewShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
