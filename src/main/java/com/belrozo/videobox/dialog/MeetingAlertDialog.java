/*
 * Subclasses supply the text, labels and button handlers, and onCreateDialog asks for each piece
 * when the dialog is built and wires up the buttons. Every dialog shown through showOnce gets a
 * non-null Bundle of arguments, which subclasses read through args(), so the values come back
 * after the fragment is recreated. Show, find and dismiss all key on the concrete class's name, so
 * other code can reach a shown dialog without holding a reference.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Base of the in-meeting alert dialogs: an optional title, a message and up to two buttons. Each
 * dialog is shown once at a time under its class name; a later request while it is shown is
 * dropped, unless it brings its own arguments, which replace the shown one.
 */
public abstract class MeetingAlertDialog extends ZMDialogFragment {

    /** Shows the dialog under its class name; null when the manager can't show it now. */
    @Nullable
    protected static <T extends MeetingAlertDialog> T showOnce(@Nullable FragmentManager fm,
            @NonNull T dialog, @Nullable Bundle args) {
        // The tag is the runtime class name, not T, so each subclass is registered under its own
        // name.
        String tag = dialog.getClass().getName();
        // shouldShow decides; when it refuses, nothing is added and the caller gets null.
        if (!shouldShow(fm, tag, args)) {
            return null;
        }
        // An empty Bundle replaces null, so later reads always find arguments.
        dialog.setArguments(args == null ? new Bundle() : args);
        // showNow commits synchronously, so the dialog can be found by its tag as soon as this
        // returns.
        dialog.showNow(fm, tag);
        return dialog;
    }

    /** The dialog of this class shown in the manager, or null. */
    @Nullable
    protected static <T extends MeetingAlertDialog> T find(@Nullable FragmentManager fm,
            @NonNull Class<T> type) {
        if (fm == null) {
            return null;
        }
        Fragment shown = fm.findFragmentByTag(type.getName());
        // A fragment of another type under the tag, or no fragment at all, yields null rather than
        // a cast error.
        return type.isInstance(shown) ? type.cast(shown) : null;
    }

    /** Dismisses the dialog of this class shown in the manager; false when none is. */
    protected static boolean dismissShown(@Nullable FragmentManager fm,
            @NonNull Class<? extends MeetingAlertDialog> type) {
        // Uses the same class-name tag that showOnce used.
        return dismiss(fm, type.getName());
    }

    @NonNull
    protected Bundle args() {
        Bundle args = getArguments();
        // Falls back to an empty Bundle, so getters return their defaults (null, 0, false) instead
        // of failing.
        return args == null ? new Bundle() : args;
    }

    /** The title, or null for none. */
    @Nullable
    protected CharSequence getTitle(@NonNull Context context) {
        return null;
    }

    @Nullable
    protected abstract CharSequence getMessage(@NonNull Context context);

    /** The positive button's label. */
    protected int getPositiveLabel() {
        return R.string.zm_btn_ok;
    }

    /** The negative button's label, 0 for no negative button. */
    protected int getNegativeLabel() {
        return 0;
    }

    /** The positive button was pressed; the dialog closes after it. */
    protected void onPositive() {
    }

    /** The negative button was pressed; the dialog closes after it. */
    protected void onNegative() {
    }

    /** Whether back or a tap outside may close it without an answer. */
    protected boolean isCancelableByUser() {
        // By default a dialog with a negative button must be answered, and one with only OK may be
        // dismissed; e.g. a label of 0 gives true.
        return getNegativeLabel() == 0;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getActivity is null once the fragment is detached, and because this method must not
        // return null an empty dialog is returned instead.
        Context context = getActivity();
        if (context == null) {
            return createEmptyDialog();
        }
        boolean cancelable = isCancelableByUser();
        // Set on the fragment and on the built dialog alike, so back and outside taps follow the
        // same rule.
        setCancelable(cancelable);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(context)
                .setTitle(getTitle(context))
                .setMessage(getMessage(context))
                .setCancelable(cancelable)
                .setPositiveButton(getPositiveLabel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositive();
                    }
                });
        // The label is read again here, so a subclass's label method is called twice per build and
        // must return the same value both times.
        if (getNegativeLabel() != 0) {
            builder.setNegativeButton(getNegativeLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onNegative();
                }
            });
        }
        return builder.create();
    }
}
