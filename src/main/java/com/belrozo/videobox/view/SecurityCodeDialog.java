/*
 * Shows an alert whose title is a fixed string and whose message is the current security code of
 * the default conference instance. VerifyCodeBottomSheet.group regroups that code each time the
 * message is built.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.ui.bottomsheet.VerifyCodeBottomSheet;
import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * The end-to-end encrypted meeting's security code (in groups of five digits), shown when the code
 * changes so the participants can compare it. A change while it is shown replaces the shown code.
 */
public class SecurityCodeDialog extends MeetingAlertDialog {

    public static void show(@Nullable FragmentManager fragmentManager) {
        // Arguments (even empty) make a new request replace the shown dialog.
        showOnce(fragmentManager, new SecurityCodeDialog(), new Bundle());
    }

    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_lbl_security_code);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // The code is read when the message is built, not stored, so a replacement dialog picks up
        // the latest code.
        String code = ConfInstMgr.getInstance().getDefaultConfInst().getE2EMeetingSecurityCode();
        // The engine may hand the code grouped already; it is regrouped from its digits.
        return VerifyCodeBottomSheet.group(StringUtils.safeString(code).replace(" ", ""));
    }
}
