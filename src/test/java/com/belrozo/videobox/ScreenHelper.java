/*
 * Gives the meeting-screen tests short static steps that drive a screen under Robolectric. Every
 * press ends with idle, so anything a click posts to the main looper has run before the caller
 * reads the screen. shown idles first, so pending fragment transactions are committed before the
 * tag lookup. find walks the view tree depth-first and ignores visibility.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * What the meeting-screen tests do to a screen and read from it: run the main looper, press a view
 * or a dialog's button, get the dialog shown under a tag, find a text (shown or not, unlike
 * {@link AppStart#texts}, which reads only visible views).
 */
public final class ScreenHelper {
    /**
     * The private constructor prevents instances; every member is static.
     */
    private ScreenHelper() {
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void press(View view) {
        // The click runs synchronously and the idle then runs whatever it posted.
        view.performClick();
        idle();
    }

    public static void press(Activity screen, int id) {
        press(screen.findViewById(id));
    }

    /** Presses one of an alert's buttons (DialogInterface.BUTTON_*). */
    public static void press(Dialog alert, int which) {
        // The cast to androidx's AlertDialog throws ClassCastException for any other Dialog type.
        press(((AlertDialog) alert).getButton(which));
    }

    /** The dialog fragment shown under the tag (asserted to be there). */
    public static DialogFragment shown(FragmentManager fm, String tag) {
        idle();
        // The cast throws if the fragment under the tag is not a DialogFragment. A missing
        // fragment fails the assertNotNull that follows.
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag + " is shown", fragment);
        return fragment;
    }

    /** The alert of the dialog fragment shown under the tag. */
    public static AlertDialog alert(FragmentManager fm, String tag) {
        // requireDialog throws IllegalStateException if the fragment has no dialog.
        return (AlertDialog) shown(fm, tag).requireDialog();
    }

    /** The first view of the kind under root whose text is the given one, visible or not. */
    @Nullable
    public static <T extends TextView> T find(View root, String text, Class<T> kind) {
        // kind.isInstance is checked first, so the cast to TextView cannot fail. contentEquals
        // compares the CharSequence, styled text included, without calling toString.
        if (kind.isInstance(root) && text.contentEquals(((TextView) root).getText())) {
            return kind.cast(root);
        }
        // The loop condition also checks for ViewGroup, so leaf views skip it. Children are
        // searched in index order, and the first match found is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), text, kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a text view under root reads the text, visible or not. */
    public static boolean hasText(View root, String text) {
        return find(root, text, TextView.class) != null;
    }
}
