/*
 * Alert about who manages the meeting. Each instance is shown under its kind as the fragment tag,
 * so the admin and assistant notices are tracked apart.
 */
package com.belrozo.videobox.dialog.conf;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/**
 * Tells that someone manages the meeting for the host: the "assistant" or the account's "admin".
 * The kind is the dialog's tag, so each is shown and dismissed on its own (dismiss(fm, kind)).
 */
public class ConfAdminDialog extends MeetingAlertDialog {
    public static final String KIND_ADMIN = "admin";
    private static final String ARG_KIND = "kind";

    public static void showDialog(@Nullable FragmentManager fm, @NonNull String kind) {
        // Skips a null manager, a saved state (where showNow would throw) and a kind already shown
        // under its tag.
        if (fm == null || fm.isStateSaved() || fm.findFragmentByTag(kind) != null) {
            return;
        }
        ConfAdminDialog dialog = new ConfAdminDialog();
        Bundle args = new Bundle();
        args.putString(ARG_KIND, kind);
        dialog.setArguments(args);
        // showNow adds the fragment at once, so a second call for the same kind right after
        // already finds it by tag.
        dialog.showNow(fm, kind);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // Only "admin" picks the remote-admin text; any other kind, such as "assistant", gets the
        // assistant text.
        return context.getString(KIND_ADMIN.equals(args().getString(ARG_KIND))
                ? R.string.zm_msg_remote_admin : R.string.zm_msg_assistant_admin);
    }
}
