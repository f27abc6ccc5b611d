package com.belrozo.videobox.dialog.conf;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.model.data.LiveTranscriptionRequestInfo;
import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.videomeetings.R;

/**
 * Tells the host that a participant (named unless they asked anonymously) asks for live
 * transcription; one dialog per request.
 */
public class LiveTranscriptionRequestDialog extends MeetingAlertDialog {
    private static final String ARG_REQUESTER = "requesterId";
    private static final String ARG_ANONYMOUS = "anonymous";

    public static void show(@NonNull FragmentActivity activity, @NonNull LiveTranscriptionRequestInfo request) {
        Bundle args = new Bundle();
        args.putLong(ARG_REQUESTER, request.getRequesterId());
        args.putBoolean(ARG_ANONYMOUS, request.isAnonymous());
        LiveTranscriptionRequestDialog dialog = new LiveTranscriptionRequestDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(),
                LiveTranscriptionRequestDialog.class.getName() + request.getRequesterId());
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        CmmUser requester = args().getBoolean(ARG_ANONYMOUS) ? null
                : ConfInstMgr.getUserById(args().getLong(ARG_REQUESTER));
        String name = requester == null ? null : requester.getScreenName();
        return name == null || name.isEmpty()
                ? context.getString(R.string.zm_msg_live_transcription_requested_anonymous_scr6)
                : context.getString(R.string.zm_msg_live_transcription_requested_scr6, name);
    }
}
