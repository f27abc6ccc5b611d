/*
 * Collects the screen name and email for a webinar before joining. show packs the prefilled values
 * into arguments and displays the dialog only when shouldShow allows it for TAG; onCreateDialog
 * builds two edit fields from those arguments. Join passes trimmed values to onUserRegisterWebinar
 * with false, or shows the dialog again when the name is empty. Cancel sends null values with true
 * and then leaves the meeting. The dialog cannot be dismissed any other way.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * A webinar without registration asks for the screen name and email before joining, filled with
 * what is known. Join hands both to the meeting (an empty name keeps the dialog's answer from
 * being sent); Cancel leaves the meeting.
 */
public class ScreenNameEmailDialog extends ZMDialogFragment {

    /**
     * One tag serves both the shouldShow check and showNow, so the check and the shown dialog
     * refer to the same fragment.
     */
    public static final String TAG = "ScreenNameEmailDialog";
    private static final String ARG_SCREEN_NAME = "screenName";
    private static final String ARG_EMAIL = "email";

    @Nullable
    private EditText nameEdit;
    @Nullable
    private EditText emailEdit;

    public static void show(@Nullable FragmentManager fm, @Nullable String screenName, @Nullable String email) {
        Bundle args = new Bundle();
        args.putString(ARG_SCREEN_NAME, screenName);
        args.putString(ARG_EMAIL, email);
        // The arguments are built before the check so that shouldShow can compare them against any
        // dialog already showing.
        if (!shouldShow(fm, TAG, args)) {
            return;
        }
        ScreenNameEmailDialog dialog = new ScreenNameEmailDialog();
        dialog.setArguments(args);
        // showNow commits synchronously, so the dialog is attached when show returns.
        dialog.showNow(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        if (context == null) {
            // Without an activity there is nothing to build the views with, so an empty dialog is
            // returned instead.
            return createEmptyDialog();
        }
        // Null arguments become an empty bundle, whose getString returns null, leaving both fields
        // blank.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(context);
        nameEdit.setHint(R.string.zm_hint_screen_name);
        nameEdit.setText(args.getString(ARG_SCREEN_NAME));
        emailEdit = new EditText(context);
        emailEdit.setHint(R.string.zm_hint_email);
        // The email field uses the email text variation so keyboards offer an email layout.
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setText(args.getString(ARG_EMAIL));
        panel.addView(nameEdit);
        panel.addView(emailEdit);
        // Cancelable is turned off on both the fragment and the dialog, so Back and outside taps
        // cannot close it, leaving Join or Cancel as the only exits.
        setCancelable(false);
        return new ZMAlertDialog.Builder(context)
                .setTitle(R.string.zm_title_webinar_name_email)
                .setView(panel)
                .setCancelable(false)
                .setPositiveButton(R.string.zm_btn_join, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onJoin();
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IDefaultConfInst inst = ConfInstMgr.getInstance().getDefaultConfInst();
                        // The declined registration is reported before leaving; true marks it as
                        // cancelled, unlike Join's false.
                        inst.onUserRegisterWebinar(null, null, true);
                        inst.leaveConference();
                    }
                })
                .create();
    }

    private void onJoin() {
        // Trimming makes a name of "  " into "", which then counts as empty and shows the dialog
        // again, prefilled with the trimmed values.
        String name = nameEdit == null ? "" : nameEdit.getText().toString().trim();
        String email = emailEdit == null ? "" : emailEdit.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(name)) {
            // Asked again: a webinar can't be joined without a name.
            show(getFragmentManager(), name, email);
            return;
        }
        // Reached only with a non-empty name; the email may still be empty.
        ConfInstMgr.getInstance().getDefaultConfInst().onUserRegisterWebinar(name, email, false);
    }
}
