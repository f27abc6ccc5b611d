/*
 * Declares the callbacks through which the conference sinks hand events to the app. Every call
 * takes the session type first, identifying the instance the event came from, and reports back
 * whether it was handled.
 */
package com.belrozo.videobox.conference.model;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;

import java.util.List;

/**
 * What the meeting engine's conference sinks report to the app: native messages, user events,
 * conference parameter updates and the chat messages I get. ConfControllerMgr is the one implementation; each call returns
 * whether the event was handled.
 */
public interface ConfEventListener {
    <T> boolean onNativeMessage(@NonNull ConfMsgEvent<T> confMsgEvent);

    /**
     * Reports a user event that carries its status and video status together with the command
     * type, with isSelf set when the event concerns me.
     */
    boolean onConfUserEvent(int sessionType, int status, long videoStatus, int confCmdType, boolean isSelf);

    boolean onConfUserEventById(int sessionType, int eventId, long userId, long extraValue, int flags);

    /**
     * Delivers the conference parameters as one flat call, with the host values and my own profile
     * values side by side.
     */
    boolean onConfParamsUpdated(int sessionType, boolean isSelfHost, String selfProfileAvatarPath,
                                long selfAttentionCount, String hostUserId, long hostIsEditing, String avatar,
                                String onlineImageUrl, long counter);

    /** Chat messages arrived in the instance (isUpdate: a refreshed batch). */
    boolean onChatMessagesReceived(int sessionType, boolean isUpdate, @NonNull List<ChatMessage> messages);
}
