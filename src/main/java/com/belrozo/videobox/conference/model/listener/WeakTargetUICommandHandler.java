package com.belrozo.videobox.conference.model.listener;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.message.UICommandMessage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * UI command handler that keeps its target only through a WeakReference, so the handler never
 * keeps the target alive. Every user-event callback and handleUICommand here returns false without
 * reading the target.
 */
public class WeakTargetUICommandHandler<V> implements UICommandHandler {
    @Nullable
    protected WeakReference<V> mRef;

    public WeakTargetUICommandHandler(@androidx.annotation.NonNull V target) {
        this.mRef = new WeakReference<>(target);
    }

    public void setTarget(@androidx.annotation.NonNull V target) {
        // Clears the previous reference before swapping in the new target, so any code still
        // holding the old WeakReference gets null. The null check is there because the protected
        // field is marked Nullable and may have been set to null.
        WeakReference<V> weakReference = this.mRef;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.mRef = new WeakReference<>(target);
    }

    @Override
    public boolean onChatMessagesReceived(int scope, boolean unread, @androidx.annotation.NonNull List<ChatMessage> chatMessages) {
        return false;
    }

    @Override
    public boolean onUserStatusChanged(int status, int type, long userId, int data) {
        return false;
    }

    @Override
    public boolean onUsersStatusChanged(int status, boolean updateEmail, int type, @androidx.annotation.NonNull List<Long> userIds) {
        return false;
    }

    @Override
    public boolean onUserEvents(int status, boolean updateEmail, int type, @androidx.annotation.NonNull List<UICmdWrapper> userEvents) {
        return false;
    }

    @Override
    public <T> boolean handleUICommand(@androidx.annotation.NonNull UICommandMessage<T> message) {
        return false;
    }
}
