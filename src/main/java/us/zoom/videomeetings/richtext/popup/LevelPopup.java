/*
 * Popup window built entirely in code: a vertical list of numbered text rows whose clicks report
 * the level through PopupListener and then dismiss the popup.
 */
package us.zoom.videomeetings.richtext.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A drop-down with one row per level, from the first level given up to the deepest; picking a
 * row tells the listener and closes the popup.
 */
public class LevelPopup extends PopupWindow {

    /**
     * Rows end at 6; a firstLevel of 2 gives rows 2 to 6, and a firstLevel above 6 gives an empty
     * list.
     */
    private static final int MAX_LEVEL = 6;

    public LevelPopup(@Nullable Context context, @NonNull final PopupListener listener, int firstLevel) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int level = firstLevel; level <= MAX_LEVEL; level++) {
            // A fixed copy per row, since the anonymous listener can't capture the changing loop
            // variable.
            final int picked = level;
            TextView row = new TextView(context);
            row.setText(String.valueOf(level));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.setLevel(picked);
                    dismiss();
                }
            });
            list.addView(row);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the popup take input focus while it is shown.
        setFocusable(true);
    }
}
