/*
 * Ties each panel type to one fragment tag. A panel shown under tagOf's tag can later be found by
 * findPanel and moved by updatePanelPosition, which walks from the fragment to its dialog and then
 * to the dialog's window.
 */
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Panels shown as dialogs over a screen, one per panel type (for example 4, the transcription
 * legal notice): found by their type and moved to a point of the screen.
 */
public class DialogPanels {

    @NonNull
    static String tagOf(int panelType) {
        // Example: type 4 gives "DialogPanel_4"; one tag per type is what lets findPanel tell
        // whether a type is already shown.
        return "DialogPanel_" + panelType;
    }

    /** The panel of this type shown in the manager, or null. */
    @Nullable
    public static DialogFragment findPanel(@Nullable FragmentManager fm, int panelType) {
        if (fm == null) {
            return null;
        }
        Fragment fragment = fm.findFragmentByTag(tagOf(panelType));
        // A fragment with the tag that is not a DialogFragment counts as no panel.
        return fragment instanceof DialogFragment ? (DialogFragment) fragment : null;
    }

    /** Puts the shown panel of this type with its top-left corner at (x, y) of the screen. */
    public static void updatePanelPosition(@Nullable FragmentManager fm, int panelType, int x, int y) {
        DialogFragment panel = findPanel(fm, panelType);
        // Each step may yield null (no panel, a panel with no dialog yet, or a dialog with no
        // window), and any of them ends in a silent return.
        Dialog dialog = panel == null ? null : panel.getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // With top and start gravity, x and y are offsets from the top-left corner rather than
        // from the centre.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }
}
