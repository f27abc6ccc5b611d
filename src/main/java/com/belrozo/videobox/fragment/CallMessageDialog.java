/*
 * Builds a one-button alert from its arguments: each factory fills a bundle with a message, a
 * title, resource ids, an error code or the finish flag, and onCreateDialog reads them back in a
 * fixed order of precedence. onDismiss then finishes the host activity when the flag was set.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * A message dialog (message, optional title, one OK button) for call and meeting notices; it can
 * close the activity it is shown in when it is dismissed.
 */
public class CallMessageDialog extends ZMDialogFragment {
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE_ID = "messageId";
    private static final String ARG_TITLE_ID = "titleId";
    private static final String ARG_FINISH_ACTIVITY = "finishActivityOnDismiss";

    /**
     * Android recreates fragments through this public no-argument constructor, which is why all
     * input travels in the arguments bundle set by create rather than in fields.
     */
    public CallMessageDialog() {
        setCancelable(true);
    }

    @NonNull
    private static CallMessageDialog create(@NonNull Bundle args) {
        CallMessageDialog dialog = new CallMessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    public static CallMessageDialog newInstance(@Nullable String message) {
        return newInstance(message, (String) null);
    }

    @NonNull
    public static CallMessageDialog newInstance(@Nullable String message, @Nullable String title) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE, title);
        return create(args);
    }

    /** With finishActivityOnDismiss, the activity showing the dialog finishes when it closes. */
    @NonNull
    public static CallMessageDialog newInstance(@Nullable String message, boolean finishActivityOnDismiss) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_FINISH_ACTIVITY, finishActivityOnDismiss);
        return create(args);
    }

    @NonNull
    public static CallMessageDialog newInstance(@StringRes int messageId) {
        // A title id of 0 means no title, because onCreateDialog looks an id up only when it is
        // nonzero.
        return newInstance(messageId, 0);
    }

    @NonNull
    public static CallMessageDialog newInstance(@StringRes int messageId, @StringRes int titleId) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageId);
        args.putInt(ARG_TITLE_ID, titleId);
        return create(args);
    }

    /** The dialog for a failed request: it names the error code. */
    @NonNull
    public static CallMessageDialog newInstanceForError(@NonNull String errorCode) {
        Bundle args = new Bundle();
        args.putString(ARG_ERROR_CODE, errorCode);
        return create(args);
    }

    private static final String ARG_ERROR_CODE = "errorCode";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments an empty bundle is read instead, so every lookup yields null or 0 and
        // the dialog has neither message nor title.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String message = args.getString(ARG_MESSAGE);
        String title = args.getString(ARG_TITLE);
        // Message precedence: the plain string, then a nonzero resource id over it, then an error
        // code over both; with messageId and errorCode both set, the formatted error text is
        // shown.
        if (args.getInt(ARG_MESSAGE_ID) != 0) {
            message = getString(args.getInt(ARG_MESSAGE_ID));
        }
        if (args.getInt(ARG_TITLE_ID) != 0) {
            title = getString(args.getInt(ARG_TITLE_ID));
        }
        // containsKey is tested rather than the value, so arguments built by newInstanceForError
        // always produce the error text.
        if (args.containsKey(ARG_ERROR_CODE)) {
            message = getString(R.string.zm_msg_call_error_code, args.getString(ARG_ERROR_CODE));
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.zm_btn_ok, null);
        // A null or empty title leaves the dialog untitled, as for newInstance(message) and
        // newInstance(messageId).
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle args = getArguments();
        Activity activity = getActivity();
        // getBoolean gives false for an absent key, so only the boolean factory can finish the
        // activity; the isFinishing check skips an activity already closing.
        if (args != null && args.getBoolean(ARG_FINISH_ACTIVITY) && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
