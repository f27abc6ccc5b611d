/*
 * Base for free-meeting upgrade offers. It fixes the title, the Upgrade and Not now labels and
 * user cancellation, and its positive action opens the default conference's upgrade address in
 * whatever app handles it. Subclasses supply only the message.
 */
package com.belrozo.videobox.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * A free meeting's time limit: "Upgrade" opens the meeting's upgrade page in the browser, "Not
 * now" closes it.
 */
public abstract class UpgradeOfferDialog extends MeetingAlertDialog {
    @Nullable
    @Override
    protected CharSequence getTitle(@NonNull Context context) {
        return context.getString(R.string.zm_title_free_meeting);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_upgrade;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.zm_btn_not_now;
    }

    @Override
    protected boolean isCancelableByUser() {
        return true;
    }

    @Override
    protected void onPositive() {
        FragmentActivity activity = getActivity();
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // Without a conference context there is no address, and nothing opens.
        String url = confContext == null ? null : confContext.getUpgradeUrl();
        // Needs both an activity and a non-empty address; otherwise the press opens nothing.
        if (activity == null || StringUtils.isEmptyOrNull(url)) {
            return;
        }
        try {
            // ACTION_VIEW lets the system pick the handler; when no app can handle it, the
            // exception is caught below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No browser: the offer just closes.
        }
    }
}
