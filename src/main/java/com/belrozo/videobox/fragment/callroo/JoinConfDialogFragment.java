/*
 * Dialog for joining a meeting by number, with an optional meeting number and screen name passed
 * as arguments to the base join dialog. It moves focus to the number field on resume and asks the
 * activity to keep the soft keyboard hidden after dismissal.
 */
package com.belrozo.videobox.fragment.callroo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class JoinConfDialogFragment extends BaseJoinDialogFragment {
    private static final String TAG = "ZmJoinConfDialogFragment";

    /**
     * The two values are stored under hangoutNumber and screenName, with nulls kept as given; the
     * dialog shows only when shouldShow allows it for this tag.
     */
    public static void showJoinDialog(@Nullable final FragmentManager fm, @Nullable final String hangoutNumber, @Nullable final String screenName) {
        if (ZMDialogFragment.shouldShow(fm, "ZmJoinConfDialogFragment", null)) {
            Bundle args = new Bundle();
            args.putString("hangoutNumber", hangoutNumber);
            args.putString("screenName", screenName);
            JoinConfDialogFragment dialog = new JoinConfDialogFragment();
            dialog.setArguments(args);
            dialog.showNow(fm, "ZmJoinConfDialogFragment");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(this.requireContext(), 0.7f);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Value 2 is WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN, so the activity's window
        // asks for the keyboard to stay hidden.
        window.setSoftInputMode(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no dialog, for example when the fragment is embedded, focus is not moved.
        if (this.getDialog() == null) {
            return;
        }
        View view = this.getView();
        if (view != null) {
            View edtConfNumber = view.findViewById(R.id.edtConfNumber);
            // Focus is requested only when the view found is an EditText.
            if (edtConfNumber instanceof EditText) {
                edtConfNumber.requestFocus();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            // The large bottom padding applies only in dialog mode, unlike
            // HostMeetingDialogFragment, which always pads.
            int bottom = this.requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, bottom);
            ((AlertDialog)dialog).setView(view);
        }
    }
}
