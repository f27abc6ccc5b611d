/*
 * Turns conference chat events into LiveData updates for the UI. handleUICommand lets the base
 * class try a command first, then handles a chat-message-deleted command by raising a deleted flag
 * and a toolbar refresh. onChatMessagesReceived requests a toolbar refresh, then stops early in
 * several cases: waiting room, chat panel already showing, silent mode, status sync, or chat
 * turned off. Otherwise it publishes up to ten of the newest messages from other users on one of
 * two LiveData channels. isWebinarAttendee asks the Q&A component, but only during a webinar
 * meeting.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.UserListInfo;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.util.zmurl.StatusSync;

import java.util.LinkedList;
import java.util.List;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class ChatConfViewModel extends BaseConfModel {

    public ChatConfViewModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    @NonNull
    protected String getModelName() {
        return "ZmChatConfModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message, @Nullable T txt) {
        // The base class gets the first chance at every command; if it consumes the command, this
        // model does nothing more.
        if (super.handleUICommand(message, txt)) {
            return true;
        }
        ZmConfUICmdType type = message.getCmdInfo().getType();
        // A deletion raises both the deleted flag and a toolbar refresh, and reports the command
        // as consumed even if neither LiveData exists.
        if (type == ZmConfUICmdType.CHAT_MESSAGE_DELETED) {
            ZmLiveData liveData = getLiveData(ZmConfUICmdType.CHAT_MESSAGE_DELETED);
            if (liveData != null) {
                liveData.setValue(true);
            }
            ZmLiveData shouldRefreshToolbarData = getLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
            if (shouldRefreshToolbarData != null) {
                shouldRefreshToolbarData.setValue(true);
            }
            return true;
        }
        // Other command types are left unhandled so that other handlers can take them.
        return false;
    }

    public boolean isWebinarAttendee() {
        // Returns false outside a meeting, outside a webinar, or when no Q&A component is
        // available.
        if (ConfInstMgr.isInMeeting() && AudioHelper.isWebinarMeeting()) {
            ZoomQAComponent qaComponent = ConfInstMgr.getQAComponent();
            if (qaComponent != null) {
                return qaComponent.isWebinarAttendee();
            }
        }
        return false;
    }

    @Override
    public boolean onChatMessagesReceived(int confInstType, boolean isLoadAllReceived, @NonNull List<ChatMessage> chatMessages) {
        // The base result is ignored; this method decides its own return value.
        super.onChatMessagesReceived(confInstType, isLoadAllReceived, chatMessages);
        ZmLiveData shouldRefreshToolbarData = getLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
        if (shouldRefreshToolbarData != null) {
            shouldRefreshToolbarData.setValue(true);
        }

        // In the waiting room, only the unread flag is raised. If that LiveData is missing,
        // processing falls through to the normal path.
        if (AudioHelper.isInWaitingRoom()) {
            ZmLiveData unReadMsgChangedData = getLiveData(ZmConfLiveDataType.WAIT_ROOM_UN_READ_MSG_CHANGED);
            if (unReadMsgChangedData != null) {
                unReadMsgChangedData.setValue(true);
                return true;
            }
        }

        if (confViewModel != null) {
            // The main model is looked up by class name. A missing model is logged and returns
            // false, the only false result of this method.
            ConfMainViewModel confMainModel = (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
            if (confMainModel == null) {
                WrongThreadReporter.logWarning("onChatMessagesReceived");
                return false;
            }
            // While the chat panel is open, no message list is built for it.
            if (confMainModel.getConfState().isChatShowing()) {
                return true;
            }
        }
        if (AudioHelper.isInSilentMode()) {
            return true;
        }
        boolean isMyChatOff = false;
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext != null) {
            isMyChatOff = defaultConfContext.isChatOff();
        }
        if (StatusSync.getInstance().isSyncActive() || isMyChatOff) {
            return true;
        }
        // Keep at most the 10 latest messages, skipping own ones
        LinkedList<ChatMessage> customAxChatMsgList = new LinkedList<>();
        // The loop walks from the end of the list and prepends, so kept messages stay in their
        // original order. Example: 15 messages from others at indexes 0 to 14 yield 5 through 14.
        // Null and own messages are skipped without counting toward the ten.
        for (int i = chatMessages.size() - 1; i >= 0; --i) {
            ChatMessage oneMessage = chatMessages.get(i);
            if (oneMessage != null && !oneMessage.isOwn()) {
                if (customAxChatMsgList.size() >= 10) {
                    break;
                }
                customAxChatMsgList.addFirst(oneMessage);
            }
        }
        // Nothing is published when the input is empty or holds only own or null messages.
        if (customAxChatMsgList.isEmpty()) {
            return true;
        }
        UserListInfo info = new UserListInfo(isLoadAllReceived, customAxChatMsgList);
        ZmLiveData liveData = getLiveData(ZmConfLiveDataType.CHAT_MESSAGES_RECEIVED);
        // The primary channel is used only while something observes it; otherwise the AX channel
        // gets the same info, so at most one channel receives it.
        if (liveData != null && liveData.hasActiveObservers()) {
            liveData.setValue(info);
        } else {
            ZmLiveData axLiveData = getLiveData(ZmConfLiveDataType.CHAT_MESSAGES_RECEIVED_AX);
            if (axLiveData != null) {
                axLiveData.setValue(info);
            }
        }
        return true;
    }
}
