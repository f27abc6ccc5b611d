/*
 * Provides host-key entry with a Go action and a confirm button whose enabled state follows a
 * 6-to-10-digit rule, and leaves the submit action to subclasses through onHostKeySubmitted.
 * onCreateDialog inflates the input and registers this fragment as its editor-action and text
 * listener. onResume then takes the positive button, installs the real submit handler on it and
 * sets its enabled state, and every text change re-runs that check. The Go key submits without the
 * validity check, so onHostKeySubmitted may receive text that isHostKeyValid would reject.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.ViewTextUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class HostKeyEntryDialog extends ZMDialogFragment implements TextView.OnEditorActionListener, TextWatcher {

    @NonNull
    protected static String hostNameKey = "arg_host_name";

    /**
     * Assigned in onCreateDialog and read by subclasses on submission; it stays null if the layout
     * has no matching view.
     */
    protected EditText hostKeyInput;

    /**
     * Assigned in onResume, so updateConfirmButton does nothing before the first resume.
     */
    private Button confirmButton = null;

    /**
     * Accepts text of 6 to 10 characters that Long.parseLong can parse. Example: "123456" passes,
     * "12345" fails on length and "12a456" fails on parsing. parseLong also takes a leading sign,
     * so "-12345" passes. Ten characters always fit in a long, so parsing fails only on
     * non-numeric text.
     */
    private boolean isHostKeyValid() {
        if (hostKeyInput == null) {
            return false;
        }
        String hostKey = ViewTextUtils.getText(hostKeyInput);
        if (StringUtils.isEmptyOrNull(hostKey)) {
            return false;
        }
        if (hostKey.length() < 6 || hostKey.length() > 10) {
            return false;
        }
        try {
            Long.parseLong(hostKey);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    private void updateConfirmButton() {
        if (confirmButton == null) {
            return;
        }
        if (isHostKeyValid()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    abstract protected void onHostKeySubmitted();

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after every edit, so the confirm button tracks validity as the user types.
        updateConfirmButton();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity())
                .inflate(R.layout.zm_enter_hostkey, null, false);
        hostKeyInput = root.findViewById(R.id.txtHostKey);

        if (hostKeyInput != null) {
            hostKeyInput.setImeOptions(EditorInfo.IME_ACTION_GO);
            hostKeyInput.setOnEditorActionListener(this);
            hostKeyInput.addTextChangedListener(this);
            hostKeyInput.requestFocus();
        }

        // The positive button's listener here does nothing; the submit logic is the click listener
        // that onResume sets on the same button.
        return new ZMAlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.zm_title_enter_hostkey)
                .setView(root)
                .setPositiveButton(R.string.zm_btn_claim,
                        (dialog, which) -> {
                            // do nothing
                        })
                .setNegativeButton(R.string.zm_btn_cancel,
                        (dialog, which) -> dialog.cancel())
                .create();
    }

    @Override
    public boolean onEditorAction(@Nullable TextView textView, int actionId, @Nullable KeyEvent keyEvent) {
        // Only the Go action set by setImeOptions submits, and returning true consumes it; any
        // other action returns false and falls through to default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            onHostKeySubmitted();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes getDialog returns the ZMAlertDialog built in onCreateDialog. Running on
        // every resume reapplies the listener and enabled state each time the fragment returns to
        // the foreground.
        confirmButton = ((ZMAlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isHostKeyValid()) {
                        return;
                    }
                    onHostKeySubmitted();
                }
            });
        }
        updateConfirmButton();
    }

}
