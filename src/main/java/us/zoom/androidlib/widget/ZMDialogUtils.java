/*
 * Finds and closes dialog fragments by the int argument they were created with, keeping no state
 * of its own.
 */
package us.zoom.androidlib.widget;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog helpers over a fragment manager. A typed dialog carries its type as the int argument
 * "type" (as the share notices do).
 */
public class ZMDialogUtils {

    private static final String ARG_TYPE = "type";

    private ZMDialogUtils() {
    }

    /** Dismisses the shown dialogs of the type; true when one was dismissed. */
    public static boolean dismissByType(@Nullable FragmentManager fm, int type) {
        if (fm == null) {
            return false;
        }
        boolean dismissed = false;
        // Checks every fragment the manager holds without stopping at the first match, so all
        // dialogs of the type are closed.
        for (Fragment fragment : fm.getFragments()) {
            if (!(fragment instanceof DialogFragment)) {
                continue;
            }
            Bundle args = fragment.getArguments();
            // containsKey keeps dialogs without a type from matching; when asked for type -1, the
            // default -1 would otherwise match them.
            if (args != null && args.containsKey(ARG_TYPE) && args.getInt(ARG_TYPE, -1) == type) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
                dismissed = true;
            }
        }
        return dismissed;
    }
}
