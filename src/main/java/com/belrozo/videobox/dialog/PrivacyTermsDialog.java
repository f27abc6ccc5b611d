/*
 * Builds the terms-and-privacy consent alert from four arguments: an action type, a style and the
 * two addresses. The style picks both the message and the negative label. Either button hands the
 * whole argument bundle back to the hosting activity, with the action type and the pressed button,
 * so the activity decides what agreeing or refusing does.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Asks to agree to the terms of service and the privacy statement. The answer goes to the
 * activity as a {@link DialogActionCallback} with the action type the dialog was shown with and
 * the two addresses under "args_terms_url" and "args_privacy_url". Style 2 is the first notice
 * (agree or cancel), style 3 says agreeing is required (agree or leave).
 */
public class PrivacyTermsDialog extends MeetingAlertDialog {
    public static final String ARG_TERMS_URL = "args_terms_url";
    public static final String ARG_PRIVACY_URL = "args_privacy_url";
    private static final String ARG_ACTION = "args_action_type";
    private static final String ARG_STYLE = "args_style";
    /**
     * Only style 3 counts as required; every other value, including 2, gets the first-notice text
     * and Cancel.
     */
    private static final int STYLE_REQUIRED = 3;

    public static void show(@Nullable ZMActivity activity, int actionType, int style,
            @Nullable String termsUrl, @Nullable String privacyUrl) {
        showWith(activity, new PrivacyTermsDialog(), actionType, style, termsUrl, privacyUrl);
    }

    /**
     * Shared by show and by subclasses that pass their own instance, so all of them carry the same
     * argument keys. A null activity shows nothing.
     */
    protected static void showWith(@Nullable ZMActivity activity, @NonNull PrivacyTermsDialog dialog,
            int actionType, int style, @Nullable String termsUrl, @Nullable String privacyUrl) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION, actionType);
        args.putInt(ARG_STYLE, style);
        args.putString(ARG_TERMS_URL, termsUrl);
        args.putString(ARG_PRIVACY_URL, privacyUrl);
        showOnce(activity.getSupportFragmentManager(), dialog, args);
    }

    private boolean isRequiredStyle() {
        return args().getInt(ARG_STYLE) == STYLE_REQUIRED;
    }

    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_privacy_terms);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        Bundle args = args();
        // Both texts are formatted with the terms address first and the privacy address second; an
        // address passed as null stays null in the arguments.
        return context.getString(isRequiredStyle() ? R.string.zm_msg_privacy_terms_required
                        : R.string.zm_msg_gdpr_confirm,
                args.getString(ARG_TERMS_URL), args.getString(ARG_PRIVACY_URL));
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_agree;
    }

    @Override
    protected int getNegativeLabel() {
        return isRequiredStyle() ? R.string.zm_btn_leave_meeting_dialog : R.string.zm_btn_cancel;
    }

    @Override
    protected void onPositive() {
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    protected void onNegative() {
        answer(android.content.DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * which is DialogInterface.BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2). An activity that does
     * not implement DialogActionCallback gets no answer, and a missing action type reads as 0.
     */
    private void answer(int which) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogActionCallback) {
            Bundle args = args();
            ((DialogActionCallback) activity).performDialogAction(args.getInt(ARG_ACTION), which, args);
        }
    }
}
