/*
 * Keeps at most one non-focusable PopupWindow that shows the anchor cell's current drawable at a
 * larger square size. show always dismisses the previous popup first, and dismiss clears both the
 * popup and the remembered sticker id. As a result getCurrentStickerId is non-null only between a
 * show and the next dismiss.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.ClickUtil;

/** The enlarged preview of a pressed sticker, shown above its cell until released. */
public class StickerPressHelper {
    private static final int PREVIEW_DP = 120;

    @NonNull
    private final Context context;
    @Nullable
    private PopupWindow popup;
    @Nullable
    private String currentStickerId;

    public StickerPressHelper(@NonNull Context context) {
        this.context = context;
    }

    /** Shows stickerId's picture (the anchor cell's) enlarged above the anchor; one at a time. */
    public void show(@NonNull View anchor, @Nullable String stickerId) {
        dismiss();
        ImageView preview = new ImageView(context);
        if (anchor instanceof ImageView) {
            // The cell's own drawable object is shown, not decoded again; an anchor that is not an
            // ImageView gives an empty preview.
            preview.setImageDrawable(((ImageView) anchor).getDrawable());
        }
        preview.setContentDescription(stickerId);
        int size = ClickUtil.dip2px(context, PREVIEW_DP);
        popup = new PopupWindow(preview, size, size, false);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centred horizontally on the anchor, with the preview's bottom edge on the anchor's top:
        // an anchor at (100, 500) with width 168 and a 360 px preview gives x = 100 + (168 - 360)
        // / 2 = 4 and y = 140.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + (anchor.getWidth() - size) / 2, location[1] - size);
        currentStickerId = stickerId;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        currentStickerId = null;
    }

    /** The sticker the preview shows; null when none is shown. */
    @Nullable
    public String getCurrentStickerId() {
        return currentStickerId;
    }
}
