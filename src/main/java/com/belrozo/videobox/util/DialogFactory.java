package com.belrozo.videobox.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * Builds the empty dialogs that the tablet screens put their content view into
 * ({@code ((AlertDialog) getDialog()).setView(view)}), sized to a share of the screen or to fixed pixels.
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    /** A dialog whose window takes scale (0..1] of the screen's width and height once shown. */
    @NonNull
    public static Dialog createDialog(@NonNull Context context, float scale) {
        return createScaledDialog(context, scale);
    }

    @NonNull
    public static Dialog createScaledDialog(@NonNull Context context, float scale) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float s = scale <= 0f || scale > 1f ? 1f : scale;
        return createSizedDialog(context, Math.round(dm.widthPixels * s), Math.round(dm.heightPixels * s));
    }

    /** A dialog whose window is width x height pixels once shown. */
    @NonNull
    public static Dialog createSizedDialog(@NonNull Context context, final int width, final int height) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(d -> {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = width;
                lp.height = height;
                window.setAttributes(lp);
            }
        });
        return dialog;
    }
}
