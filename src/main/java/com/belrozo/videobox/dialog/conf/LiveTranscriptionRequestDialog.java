/*
 * Prompt telling the host that a participant asks for live transcription. The arguments keep the
 * requester's id and anonymity flag rather than a name, and the name is looked up when the message
 * is built. Enable starts live transcription through the default conference's manager, while
 * Decline has no action of its own here.
 */
package com.belrozo.videobox.dialog.conf;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmConfLTTMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.model.data.LiveTranscriptionRequestInfo;
import com.belrozo.videobox.dialog.MeetingAlertDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Tells the host that a participant (by name, unless they asked anonymously) asks for live
 * transcription: Enable turns it on, Decline leaves it off.
 */
public class LiveTranscriptionRequestDialog extends MeetingAlertDialog {

    private static final String ARG_REQUESTER = "requester";
    private static final String ARG_ANONYMOUS = "anonymous";

    /** A later request replaces the one shown. */
    public static void show(@Nullable ZMActivity activity, @NonNull LiveTranscriptionRequestInfo request) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        // The id is stored even for anonymous requests, but getMessage never looks it up in that
        // case.
        args.putLong(ARG_REQUESTER, request.getRequesterId());
        args.putBoolean(ARG_ANONYMOUS, request.isAnonymous());
        showOnce(activity.getSupportFragmentManager(), new LiveTranscriptionRequestDialog(), args);
    }

    @Nullable
    @Override
    protected CharSequence getMessage(@NonNull Context context) {
        // An anonymous request skips the lookup, and a requester who can no longer be found gives
        // a null user.
        CmmUser user = args().getBoolean(ARG_ANONYMOUS) ? null : ConfInstMgr.getUserById(args().getLong(ARG_REQUESTER));
        String name = user == null ? null : user.getScreenName();
        // A null or empty name falls back to the anonymous text, so a requester who has left reads
        // the same as one who asked anonymously.
        return name == null || name.isEmpty()
                ? context.getString(R.string.zm_msg_ltt_request_anonymous)
                : context.getString(R.string.zm_msg_ltt_request, name);
    }

    @Override
    protected int getPositiveLabel() {
        return R.string.zm_btn_enable_ltt;
    }

    @Override
    protected int getNegativeLabel() {
        return R.string.zm_btn_decline;
    }

    @Override
    protected void onPositive() {
        CmmConfLTTMgr ltt = ConfInstMgr.getInstance().getDefaultConfInst().getConfLTTMgr();
        // Without a transcription manager, Enable does nothing.
        if (ltt != null) {
            ltt.startLiveTranscription();
        }
    }
}
