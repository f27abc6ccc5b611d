/*
 * Builds a small blocking dialog with a progress spinner and, unless onlyWindow is set, a message
 * beside it. The two factories store the message (as a string resource id or as text) and the
 * onlyWindow flag in the fragment arguments. onCreateDialog reads them back each time the dialog
 * is built, so the same content returns when the fragment is recreated.
 */
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * A "please wait" dialog: a spinner and a message. With onlyWindow the spinner is shown alone,
 * on no background.
 */
public class WaitingDialog extends ZMDialogFragment {
    /**
     * Argument keys written by the factories and read by onCreateDialog; both sides must use the
     * same constants.
     */
    private static final String ARG_MESSAGE_RES = "message_res_id";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_ONLY_WINDOW = "only_window";

    @NonNull
    public static WaitingDialog newInstanceForResId(@StringRes int messageResId,
            boolean onlyWindow) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_RES, messageResId);
        args.putBoolean(ARG_ONLY_WINDOW, onlyWindow);
        WaitingDialog dialog = new WaitingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    public static WaitingDialog newInstanceForMessage(@Nullable String message,
            boolean onlyWindow) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_ONLY_WINDOW, onlyWindow);
        WaitingDialog dialog = new WaitingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        // A fragment created without the factories has no arguments; an empty Bundle makes every
        // read below fall back to its default, giving a spinner with an empty message.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels: at density 2.0 this is 32 px, used around the content and between the
        // spinner and the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        boolean onlyWindow = args.getBoolean(ARG_ONLY_WINDOW, false);
        if (onlyWindow) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            CharSequence message = args.getString(ARG_MESSAGE);
            // A non-zero resource id wins over the text. newInstanceForResId stores no text and
            // newInstanceForMessage stores no id, so the default 0 leaves the text in use.
            int resId = args.getInt(ARG_MESSAGE_RES, 0);
            if (resId != 0) {
                message = context.getString(resId);
            }
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(pad, 0, 0, 0);
            content.addView(text);
        }
        dialog.setContentView(content);
        return dialog;
    }
}
