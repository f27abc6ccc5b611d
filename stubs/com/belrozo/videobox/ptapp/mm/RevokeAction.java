// Stands for the messenger engine's revoke record: a message taken back (recalled) by whoever
// sent it, kept in the chat history as a string; loadFromString reads that form back.
package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.videomeetings.R;

public class RevokeAction {
    @Nullable
    private final String operatorJid;
    @Nullable
    private final String operatorName;
    @Nullable
    private final String messageId;

    public RevokeAction(@Nullable String operatorJid, @Nullable String operatorName, @Nullable String messageId) {
        this.operatorJid = operatorJid;
        this.operatorName = operatorName;
        this.messageId = messageId;
    }

    /** The stored form of this record. */
    @NonNull
    public String saveToString() {
        JSONObject o = new JSONObject();
        try {
            o.put("revoke", messageId == null ? "" : messageId).put("operator", operatorJid).put("operatorName", operatorName);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** The record stored in s, or null when s is not a stored revoke record. */
    @Nullable
    public static RevokeAction loadFromString(@Nullable String s) {
        if (s == null || !s.startsWith("{")) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(s);
            if (!o.has("revoke")) {
                return null;
            }
            return new RevokeAction(o.optString("operator", null), o.optString("operatorName", null),
                    o.optString("revoke", null));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The line the chat list shows: recalled by you, or by the named member. */
    @NonNull
    public String toMessage(@NonNull Context context) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomBuddy me = messenger == null ? null : messenger.getMyself();
        if (me != null && operatorJid != null && operatorJid.equals(me.getJid())) {
            return context.getString(R.string.zm_msg_revoke_by_me);
        }
        String name = operatorName;
        if (name == null && messenger != null) {
            ZoomBuddy buddy = messenger.getBuddyWithJID(operatorJid);
            name = buddy == null ? null : BuddyNameUtil.getBuddyDisplayName(buddy, null);
        }
        return context.getString(R.string.zm_msg_revoke_by_other, name == null ? "" : name);
    }
}
