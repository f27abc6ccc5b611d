/*
 * Wraps a text popup that is full width and as tall as its content. It is shown at the top-left of
 * the parent's window, pushed down by the offset given at construction. show and dismiss each
 * check isShowing first, so repeated calls do nothing.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import us.zoom.videomeetings.R;

/**
 * The bar shown across the top of the meeting (below its top bar) while the immersive scene's
 * layout package downloads.
 */
public class ZmImmersiveDownloadBar {

    @NonNull
    private final PopupWindow window;
    private final int topOffset;

    public ZmImmersiveDownloadBar(@NonNull Activity activity, int topOffset) {
        this.topOffset = topOffset;
        TextView text = new TextView(activity);
        text.setText(R.string.zm_msg_immersive_downloading);
        // Colours are ARGB ints. The background's alpha byte is below 0xFF, so the meeting shows
        // through it slightly.
        text.setTextColor(0xFFFFFFFF);
        text.setBackgroundColor(0xCC111827);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.zm_margin_large);
        // Vertical padding is half the horizontal padding: a 16 px margin gives 16 px at the sides
        // and 8 px above and below.
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setGravity(Gravity.CENTER);
        window = new PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the bar over the window of the given view (its decor view). */
    public void show(@NonNull View parent) {
        if (!window.isShowing()) {
            // x is 0 and y is the constructor's offset, so the bar starts that many pixels below
            // the top of the window.
            window.showAtLocation(parent, Gravity.TOP | Gravity.START, 0, topOffset);
        }
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
