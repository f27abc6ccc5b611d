/*
 * Puts plain text on the system clipboard. It also builds the running meeting's invitation from
 * string resources, the formatted conference number and, when one exists, the passcode, then
 * copies it through copyText.
 */
package com.belrozo.videobox.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/** Copies text, and the running meeting's invitation, to the clipboard. */
public final class ClipboardUtil {
    private ClipboardUtil() {
    }

    /** Copies the text; false when there is none or no clipboard. */
    public static boolean copyText(@Nullable Context context, @Nullable CharSequence text) {
        if (context == null || text == null || text.length() == 0) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The clip has no label and replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    /** Copies the invitation to the meeting this app is in (number and passcode); false without one. */
    public static boolean copyInviteLink(@Nullable Context context) {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // A non-positive conference number is treated as no running meeting, so nothing is copied.
        if (context == null || confContext == null || confContext.getConfNumber() <= 0) {
            return false;
        }
        MeetingInfoProtos.MeetingInfoProto item = confContext.getMeetingItem();
        // A missing meeting item means no passcode line. A null or empty passcode likewise adds
        // nothing.
        String password = item == null ? "" : item.getPassword();
        String invitation = context.getString(R.string.zm_msg_meeting_invitation,
                StringUtils.formatConfNumber(confContext.getConfNumber()));
        if (password != null && !password.isEmpty()) {
            // The passcode goes on its own line after the invitation.
            invitation = invitation + "\n" + context.getString(R.string.zm_msg_meeting_invitation_passcode, password);
        }
        // The result depends on copyText finding the clipboard service.
        return copyText(context, invitation);
    }
}
