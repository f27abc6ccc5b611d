/*
 * Lays out a single hint text view and makes the bar clickable. The bar handles no clicks itself,
 * so what a tap does is left to the click listener its owner sets.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** A search field shown as a bar: a tap on it opens the search page. */
public class ZMSearchBar extends LinearLayout {

    public ZMSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TextView hint = new TextView(context);
        hint.setText(R.string.zm_search_hint);
        addView(hint);
        setClickable(true);
    }
}
