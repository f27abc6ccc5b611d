/*
 * Builds dialogs for activities and contexts. The sized dialogs go through the private
 * SizedAlertDialog, which keeps the wanted pixel size and applies it to its window in onStart. The
 * show methods return null and show nothing when the activity is missing or finishing; otherwise
 * they return a dialog that is already showing. The resource-id showSimpleDialog resolves its
 * strings and then delegates to the String form, which makes the finishing check.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;

/**
 * Builds the app's dialogs: the tablet dialogs that host a fragment's view (sized as a share of the
 * screen, or to a fixed size) and the simple title/message/button alerts.
 */
public class DialogFactory {

    /** An AlertDialog whose window takes the given share (0..1] of the screen's width and height. */
    @NonNull
    public static Dialog createDialog(@NonNull Context context, float scale) {
        // Example: a 1080x1920 screen with scale 0.8 gives an 864x1536 window. The casts truncate,
        // and a scale that yields 0 for either side leaves the window at its default size.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new SizedAlertDialog(context, (int) (dm.widthPixels * scale), (int) (dm.heightPixels * scale));
    }

    /** An AlertDialog whose window is width x height pixels. */
    @NonNull
    public static Dialog createSizedDialog(@NonNull Context context, int width, int height) {
        return new SizedAlertDialog(context, width, height);
    }

    /** A title view for menus and pickers. */
    @NonNull
    public static View createTitleView(@NonNull Context context, @Nullable View icon, @Nullable String title) {
        TextView view = new TextView(context);
        // 16dp turned into pixels, for example 32 px at density 2.0, so the padding looks the same
        // on every screen.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // setTextSize(float) takes scaled pixels, so 18 follows the user's font size setting.
        view.setTextSize(18);
        view.setText(title);
        return view;
    }

    @Nullable
    public static AlertDialog showSimpleDialog(@Nullable Activity activity, @Nullable String title,
            @Nullable String message, int buttonRes, @Nullable DialogInterface.OnClickListener listener) {
        // A finishing activity is about to lose its window, so no dialog is built for it and the
        // caller gets null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonRes, listener)
                .create();
        // Returned after show so the caller can dismiss it later.
        dialog.show();
        return dialog;
    }

    /** Shows an alert with a title, a message and one button that closes it. */
    @Nullable
    public static ZMAlertDialog createAlertDialog(@Nullable ZMActivity activity, int titleRes, int messageRes,
                                                  int buttonRes) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new ZMAlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(buttonRes, null)
                .show();
    }

    /** A title of 0 shows the message alone. */
    @Nullable
    public static AlertDialog showSimpleDialog(@Nullable Activity activity, int titleRes, int messageRes, int buttonRes) {
        // Only null is checked here because getString needs the activity; the finishing check is
        // made by the delegated call.
        if (activity == null) {
            return null;
        }
        // getString(0) would throw Resources.NotFoundException, so a title id of 0 is mapped to
        // null before any lookup. messageRes has no such guard and must be a real string id.
        return showSimpleDialog(activity, titleRes == 0 ? null : activity.getString(titleRes),
                activity.getString(messageRes), buttonRes, null);
    }

    @Nullable
    public static AlertDialog showSimpleMessageDialog(@Nullable Activity activity, @Nullable String title,
            @Nullable String message, @Nullable String button) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // The same as the button-resource showSimpleDialog, except that the button text is passed
        // as a string and the button has no listener.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .create();
        dialog.show();
        return dialog;
    }

    /** Applies its window size each time it starts, so a later setView keeps the size. */
    private static class SizedAlertDialog extends AlertDialog {
        /**
         * Window size in pixels, fixed at construction. createDialog computes it once from the
         * screen, so a later rotation does not change it.
         */
        private final int width;
        private final int height;

        SizedAlertDialog(@NonNull Context context, int width, int height) {
            super(context);
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onStart() {
            super.onStart();
            Window window = getWindow();
            // Both sides must be positive. A size that truncated to 0, or a caller passing 0,
            // skips setLayout rather than giving a zero-size window.
            if (window != null && width > 0 && height > 0) {
                window.setLayout(width, height);
            }
        }
    }
}
