/*
 * Share or Not now prompt that writes the pronoun-display choice to the default conference
 * whichever button is pressed.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.videomeetings.R;

/** Asks whether my pronouns are shown next to my name in this meeting. */
public class SharePronounsDialog extends MeetingAlertDialog {
    public static void showDialog(@Nullable FragmentManager fm) {
        // Takes no arguments; a fresh instance goes to showOnce with the manager as given.
        showOnce(fm, new SharePronounsDialog(), null);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_share_pronouns);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_share;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.zm_btn_not_now;
    }

    @Override
    protected void onPositive() {
        ConfInstMgr.getInstance().getDefaultConfInst().setShowPronouns(true);
    }

    @Override
    protected void onNegative() {
        // Not now stores false explicitly rather than keeping the earlier setting, so declining
        // turns display off even if it was on.
        ConfInstMgr.getInstance().getDefaultConfInst().setShowPronouns(false);
    }
}
