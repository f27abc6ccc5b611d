/*
 * Fans attach and detach out to a fixed set of child proxies, and itself announces waiting-room
 * arrivals and received chat messages to screen readers. The constructor builds the children in a
 * fixed order. attach hands the activity to each child before subscribing its own two observers.
 * detach detaches each child before removing its own observers and clearing its activity.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.Activity;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.NamedCounterInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserListInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.view.ChatMessageHelper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class MainUIProxy extends ConfUIProxy {

    /**
     * Filled only by the constructor. The children share the activity given to attach, but each
     * one builds its own binders.
     */
    private List<ConfUIProxy> proxies = new ArrayList<>();

    public MainUIProxy() {
        proxies.add(new JoinConfirmUIProxy());
        proxies.add(new ZmConfDialogUIProxy());
        proxies.add(new ConfStatusUIProxy());
        proxies.add(new ZmConfDialogUIProxy2());
        proxies.add(new StateUIProxy());
        proxies.add(new ConfMiscUIProxy());
        proxies.add(new UserUIProxy());
        proxies.add(new AccessibilityUIProxy());
    }

    @NonNull
    private Observer<NamedCounterInfo> userEventsObserver = new Observer<NamedCounterInfo>() {
        @Override
        public void onChanged(NamedCounterInfo counterInfo) {
            if (counterInfo == null) {
                WrongThreadReporter.logWarning("mUserEventsObserver");
                return;
            }

            announceWaitingRoomEntry(counterInfo);

        }
    };

    /**
     * When accessibility is on, each message is looked up by id, turned into its spoken text and
     * announced on the decor view. A null payload or a missing activity logs a warning and drops
     * the whole batch.
     */
    @NonNull
    private Observer<UserListInfo> chatMessageObserver = new Observer<UserListInfo>() {
        @Override
        public void onChanged(UserListInfo userListInfo) {
            ZMActivity activity = getActivity();
            if (userListInfo == null || activity == null) {
                WrongThreadReporter.logWarning("mChatmessageReceivedObserver");
                return;
            }

            List<ChatMessage> messages = userListInfo.getUserList();
            for (ChatMessage message : messages) {
                if (AccessibilityUtil.isAccessibilityEnabled(activity)) {
                    AccessibilityUtil.announceForAccessibility(activity.getWindow().getDecorView(), MeetingUIHelper.getReceiveMessageAccessibilityText(activity,
                            ChatMessageHelper.getChatMessage(message.getMsgId(), false)), true);
                }            }
        }
    };

    /**
     * Children are attached before the view-model check, so they are bound even when this proxy's
     * own observers cannot be.
     */
    @Override
    public void attach(@NonNull ZMActivity activity) {
        super.attach(activity);
        for (ConfUIProxy proxy : proxies) {
            proxy.attach(activity);
        }

        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        if (viewModel == null) {
            WrongThreadReporter.logWarning("attach");
            return;
        }

        ZmLiveData liveData1 = viewModel.getLiveDataMgr().getLiveData(
                ZmConfLiveDataType.ON_USER_EVENTS_AX);
        if (liveData1 != null) {
            liveDataBinder.addObserver(liveData1, liveData1.wrapObserver(userEventsObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }

        ZmLiveData liveData2 = viewModel.getLiveDataMgr().getLiveData(
                ZmConfLiveDataType.CHAT_MESSAGES_RECEIVED_AX);
        if (liveData2 != null) {
            liveDataBinder.addObserver(liveData2, liveData2.wrapObserver(chatMessageObserver));
        } else {
            WrongThreadReporter.logWarning("attach");
        }
    }

    @Override
    public void detach() {
        for (ConfUIProxy proxy : proxies) {
            proxy.detach();
        }
        // After clearing, a later attach reaches no children, because the list is filled only in
        // the constructor.
        proxies.clear();
        super.detach();
    }

    /**
     * A non-null name announces that one user by name. With no name the count must be above 1. For
     * example, a null name with count 3 gives the multiple-entered text with 3, while a count of 1
     * or 0 leaves msgText empty and nothing is spoken.
     */
    private void announceWaitingRoomEntry(@NonNull NamedCounterInfo counterInfo) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!AccessibilityUtil.isAccessibilityEnabled(activity)) {
            return;
        }

        String msgText = "";
        String userName = counterInfo.getName();
        if (userName != null) {
            msgText =
                    activity.getString(R.string.zm_waiting_room_one_entered_msg_153844, userName);
        } else {
            if (counterInfo.getCount() > 1) {
                msgText = activity.getString(R.string.zm_waiting_room_multiple_entered_msg_153844, counterInfo.getCount());
            }
        }
        if (!StringUtils.isEmptyOrNull(msgText)) {

            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            AccessibilityUtil.announceForAccessibility(window.getDecorView(), msgText);
        }
    }

    @Override
    @NonNull
    protected String getProxyName() {
        return "ZmConfMainUIProxy";
    }
}
