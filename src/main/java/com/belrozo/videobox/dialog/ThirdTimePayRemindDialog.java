/*
 * Upgrade offer with its own message; the title, labels, cancel rule and upgrade action all come
 * from UpgradeOfferDialog.
 */
package com.belrozo.videobox.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** The third time-limited free meeting this month: offers the upgrade. */
public class ThirdTimePayRemindDialog extends UpgradeOfferDialog {
    public static void showDialog(@Nullable FragmentManager fm) {
        showOnce(fm, new ThirdTimePayRemindDialog(), null);
    }

    public static void dismiss(@Nullable FragmentManager fm) {
        // Looks up the shown instance by class, so the caller needs no tag.
        dismissShown(fm, ThirdTimePayRemindDialog.class);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        return context.getString(R.string.zm_msg_third_time_pay_remind);
    }
}
