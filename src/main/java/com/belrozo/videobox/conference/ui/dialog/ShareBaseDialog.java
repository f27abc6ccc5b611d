/*
 * Builds a dialog with a single-line address field and three buttons. Share runs the typed text
 * through toWebUrl and calls startShareWebview only with a valid address. Stop sharing calls
 * stopShare. Cancel has no action. The subclass supplies both share actions; without an activity
 * an empty dialog is returned instead.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Asks for a web page to share: "Share" starts sharing a valid web address (an address without a
 * scheme gets https://), "Stop sharing" stops the current share.
 */
public abstract class ShareBaseDialog extends ZMDialogFragment {
    /**
     * Created in onCreateDialog; the Share listener reads it at click time and treats a null field
     * as no input.
     */
    @Nullable
    private EditText urlEdit;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return createEmptyDialog();
        }
        urlEdit = new EditText(activity);
        urlEdit.setHint(R.string.zm_hint_share_webview_url);
        // URI input gives the keyboard an address layout; single line keeps Enter from adding a
        // newline.
        urlEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        urlEdit.setSingleLine(true);
        return new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_title_share_webview)
                .setView(urlEdit)
                .setPositiveButton(R.string.zm_btn_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = toWebUrl(urlEdit == null ? null : urlEdit.getText().toString());
                        // An invalid address starts nothing and shows no error.
                        if (url != null) {
                            startShareWebview(url);
                        }
                    }
                })
                .setNeutralButton(R.string.zm_btn_stop_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopShare();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }

    /** The typed address as a web address, or null when it is not one. */
    @Nullable
    static String toWebUrl(@Nullable String typed) {
        if (typed == null) {
            return null;
        }
        String url = typed.trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        // matches() needs the whole string to be a web address, so trailing text after a valid
        // address rejects it.
        return Patterns.WEB_URL.matcher(url).matches() ? url : null;
    }

    protected abstract void startShareWebview(@NonNull String url);

    protected abstract void stopShare();
}
