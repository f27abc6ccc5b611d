// Stands for the messenger engine's group action record: what was done to a group (made, members
// added...), by whom, and the request it answers. The engine stores it as a string in the chat
// history; loadFromString reads that form back.
package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAction {
    public static final int ACTION_MAKE_GROUP = 0;
    public static final int ACTION_ADD_BUDDIES = 3;
    /** The group's name or settings were changed (a group chat made a channel, say). */
    public static final int ACTION_MODIFY_PROPERTY = 5;

    private final int actionType;
    @Nullable
    private final String groupId;
    @Nullable
    private final String actionOwnerId;
    @Nullable
    private final String actionOwnerName;
    @Nullable
    private final String reqId;
    private final int maxAllowed;

    public GroupAction(int actionType, @Nullable String groupId, @Nullable String actionOwnerId,
                       @Nullable String actionOwnerName, @Nullable String reqId, int maxAllowed) {
        this.actionType = actionType;
        this.groupId = groupId;
        this.actionOwnerId = actionOwnerId;
        this.actionOwnerName = actionOwnerName;
        this.reqId = reqId;
        this.maxAllowed = maxAllowed;
    }

    public int getActionType() {
        return actionType;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    @Nullable
    public String getActionOwnerId() {
        return actionOwnerId;
    }

    @Nullable
    public String getReqId() {
        return reqId;
    }

    /** The member limit the server reported when the action was refused for too many members. */
    public int getMaxAllowed() {
        return maxAllowed;
    }

    /** The stored form of this action. */
    @NonNull
    public String saveToString() {
        JSONObject o = new JSONObject();
        try {
            o.put("type", actionType).put("group", groupId).put("owner", actionOwnerId)
                    .put("ownerName", actionOwnerName).put("req", reqId).put("max", maxAllowed);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** The action stored in s, or null when s is not a stored action. */
    @Nullable
    public static GroupAction loadFromString(@Nullable String s) {
        if (s == null || !s.startsWith("{")) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(s);
            if (!o.has("type")) {
                return null;
            }
            return new GroupAction(o.getInt("type"), o.optString("group", null), o.optString("owner", null),
                    o.optString("ownerName", null), o.optString("req", null), o.optInt("max", 0));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The line the chat list shows for this action. */
    @NonNull
    public String toMessage(@Nullable Context context) {
        String who = actionOwnerName == null ? "" : actionOwnerName;
        switch (actionType) {
            case ACTION_MAKE_GROUP:
                return who + " created the group";
            case ACTION_ADD_BUDDIES:
                return who + " added members";
            default:
                return who + " changed the group";
        }
    }
}
