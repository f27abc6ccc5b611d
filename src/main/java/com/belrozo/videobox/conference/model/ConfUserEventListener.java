package com.belrozo.videobox.conference.model;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.data.ChatMessage;

import java.util.List;

/**
 * The meeting's user and chat events, each answered true when consumed.
 */
public interface ConfUserEventListener {

    boolean onChatMessagesReceived(int confInstType, boolean isHistoric, @NonNull List<ChatMessage> messages);

    boolean onUserStatusChanged(int confInstType, int status, long userId, int data);

    boolean onUsersStatusChanged(int confInstType, boolean isHistoric, int status, @NonNull List<Long> userIds);

    boolean onUserEvents(int confInstType, boolean isHistoric, int eventType, @NonNull List<UICmdWrapper> events);
}
