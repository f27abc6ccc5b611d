/*
 * show packs the sessions, file id, source session and text into the fragment arguments and opens
 * the dialog. onCreateDialog reads them back and binds the share button to share. share asks the
 * file store to share the file into each session in turn, then reports success to the target
 * fragment with the same session list. Because everything is kept in the arguments, the dialog can
 * rebuild its button when the fragment is recreated.
 */
package com.belrozo.videobox.view.mm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;

import java.util.ArrayList;

import us.zoom.videomeetings.R;

/**
 * Asks before sharing a chat file into the picked sessions. OK shares it through the file store
 * (with the text given, if any) and hands the sessions to the target fragment's onActivityResult.
 */
public class ShareFileConfirmDialog extends DialogFragment {
    private static final String TAG = "ShareFileConfirmDialog";
    private static final String ARG_SESSIONS = "sessions";
    private static final String ARG_FILE_ID = "fileId";
    private static final String ARG_FROM_SESSION = "fromSessionId";
    private static final String ARG_TEXT = "text";

    public static void show(@Nullable FragmentManager fragmentManager, @NonNull ArrayList<String> sessions,
                            @NonNull String fileWebId, @Nullable String fromSessionId, @Nullable String text,
                            @Nullable Fragment target, int requestCode) {
        // No dialog is shown without a manager, or when there is no session to share into.
        if (fragmentManager == null || sessions.isEmpty()) {
            return;
        }
        ShareFileConfirmDialog dialog = new ShareFileConfirmDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_SESSIONS, sessions);
        args.putString(ARG_FILE_ID, fileWebId);
        args.putString(ARG_FROM_SESSION, fromSessionId);
        args.putString(ARG_TEXT, text);
        dialog.setArguments(args);
        // Without a target the share still happens, but no one receives the result.
        if (target != null) {
            dialog.setTargetFragment(target, requestCode);
        }
        dialog.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ArrayList<String> sessions = args.getStringArrayList(ARG_SESSIONS);
        String fileId = args.getString(ARG_FILE_ID);
        // Cancel has no listener, so it only closes the dialog. The text is read from the
        // arguments when the share button is pressed.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.zm_share_file_confirm)
                .setNegativeButton(R.string.zm_btn_cancel_160917, null)
                .setPositiveButton(R.string.zm_btn_share, (dialog, which) -> share(sessions, fileId, args.getString(ARG_TEXT)))
                .create();
    }

    private void share(@Nullable ArrayList<String> sessions, @Nullable String fileId, @Nullable String text) {
        MMFileContentMgr store = PTApp.getInstance().getZoomFileContentMgr();
        // Nothing is shared or reported when the store, the sessions or the file id is missing.
        if (store == null || sessions == null || fileId == null) {
            return;
        }
        // One shareFile call per session, all with the same text; e.g. sessions [s1, s2] make two
        // calls.
        for (String session : sessions) {
            store.shareFile(fileId, session, text);
        }
        Fragment target = getTargetFragment();
        if (target != null) {
            // The result carries the sessions under the same "sessions" key, always with
            // RESULT_OK, and is delivered by calling the target directly.
            Intent data = new Intent();
            data.putStringArrayListExtra(ARG_SESSIONS, sessions);
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }
}
