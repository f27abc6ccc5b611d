/*
 * Shows a one-button legal notice whose title and message are string resource ids kept in the
 * fragment's arguments. It is tagged through DialogPanels so that each panel type has at most one
 * notice in the manager.
 */
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * A legal notice over the meeting: its title and text, closed with OK. It is a dialog panel of the
 * given type, so at most one notice of a type is shown and DialogPanels can find and move it.
 */
public class LegalNoticeDialog extends ZMDialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static void show(@Nullable FragmentManager fm, int panelType, @StringRes int titleResId,
            @StringRes int messageResId) {
        // Nothing happens without a manager, once the manager's state is saved (a fragment
        // transaction then throws), or when a panel of this type is already present.
        if (fm == null || fm.isStateSaved() || DialogPanels.findPanel(fm, panelType) != null) {
            return;
        }
        Bundle args = new Bundle();
        // The ids are kept in the arguments rather than in fields, so a dialog that the fragment
        // manager recreates still finds them.
        args.putInt(ARG_TITLE, titleResId);
        args.putInt(ARG_MESSAGE, messageResId);
        LegalNoticeDialog dialog = new LegalNoticeDialog();
        dialog.setArguments(args);
        dialog.show(fm, DialogPanels.tagOf(panelType));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The ids are read back here; the OK button gets no listener of its own.
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(args.getInt(ARG_TITLE))
                .setMessage(args.getInt(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
