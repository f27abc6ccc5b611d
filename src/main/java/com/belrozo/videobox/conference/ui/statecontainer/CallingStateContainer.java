/*
 * Shows the outgoing-call screen while a call connects. Its name, avatar, message and background
 * come from the CallingViewModel held by the activity's ZmConfMainViewModel, and two buttons end
 * the call or switch audio. bindToView caches the views, wires the buttons and registers two
 * live-data observers: one redraws the avatar from a path, and one calls update when the audio
 * source changes. update copies the current CallConnectInfo into whichever cached views exist.
 * reset detaches the contacts listener and drops the view references, so update after reset
 * touches no views.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.helper.ConfLeaveHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.CallingViewModel;
import com.belrozo.videobox.conference.viewmodel.state.CallConnectInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.view.AvatarView;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class CallingStateContainer extends BasePanel implements View.OnClickListener {
    private static final String TAG = "ZmCallingStateContainer";

    private View connectingView;
    private Button endCallButton;
    private TextView titleView;
    private TextView messageView;
    private AvatarView avatarView;

    /**
     * Looks up the CallingViewModel through the activity-scoped ZmConfMainViewModel; returns null
     * when there is no activity or when getConfModel gives null.
     */
    @Nullable
    private CallingViewModel getViewModel() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        CallingViewModel viewModel =
                (CallingViewModel) new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(ZmConfMainViewModel.class)
                                                                         .getConfModel(CallingViewModel.class.getName());

        return viewModel;
    }

    private void openSpeaker() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Asks AudioHelper to switch the audio source to 0, passing the activity as context;
        // nothing happens without an activity.
        AudioHelper.switchAudioSource(0, (Context) activity);
    }

    /**
     * Needs both a default conference context and a ConfActivity2 host; if either is missing, the
     * click does nothing.
     */
    private void endCall() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return;
        }

        ZMActivity activity = getActivity();
        if (!(activity instanceof ConfActivity2)) {
            return;
        }
        ConfActivity2 confActivity2 = (ConfActivity2) activity;
        // The original host goes through endConferenceAndFinish and anyone else through
        // leaveAndFinish, both on the same activity.
        if (confContext.getOrginalHost()) {
            ConfLeaveHelper.endConferenceAndFinish(confActivity2);
        } else {
            ConfLeaveHelper.leaveAndFinish(confActivity2);
        }
    }

    @Override
    public void reset() {
        if (!attached) {
            return;
        }

        // The base reset runs first; the view model is then looked up again to remove its contacts
        // listener.
        super.reset();

        ZMActivity activity = getActivity();
        if (activity != null) {
            CallingViewModel viewModel =
                    (CallingViewModel) new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(ZmConfMainViewModel.class)
                                                                             .getConfModel(CallingViewModel.class.getName());
            // Without a view model the method logs and returns here, before the cached views below
            // are cleared.
            if (viewModel == null) {
                WrongThreadReporter.logWarning("uninit");
                return;
            }

            viewModel.removeContactsListener();
        }

        // Dropping the views makes the null checks in update skip all drawing until bindToView
        // runs again.
        connectingView = null;
        endCallButton = null;
        titleView = null;
        messageView = null;
        avatarView = null;
    }

    @Override
    public void update() {
        CallingViewModel viewModel = getViewModel();
        if (viewModel == null) {
            WrongThreadReporter.logWarning("updateContent");
            return;
        }

        // A null info means there is nothing to show yet, so the views keep their last contents.
        CallConnectInfo connectInfo = viewModel.getCallDisplayInfo();
        if (connectInfo == null) {
            return;
        }
        // -1 marks no background; a real drawable id is applied only when the connecting view is
        // bound.
        if (connectInfo.getBgDrawableId() != -1 && connectingView != null) {
            connectingView.setBackgroundResource(connectInfo.getBgDrawableId());
        }
        if (titleView != null) {
            titleView.setText(connectInfo.getScreenName());
        }

        if (avatarView != null) {
            avatarView.setVisibility(connectInfo.isShowAvatar() ? View.VISIBLE : View.GONE);
            // The avatar is loaded from the path even when the view was just set to GONE.
            avatarView.show(new AvatarView.AvatarViewBuilder().setPicPath(connectInfo.getAvatarPath()));
        }
        // -1 likewise means no message, which leaves the previous text in place.
        if (messageView != null && connectInfo.getCallingMessageId() != -1) {
            messageView.setText(connectInfo.getCallingMessageId());
        }

    }

    @Override
    public void onClick(@NonNull View view) {
        // Only the two button ids are handled; other views using this listener are ignored.
        int id = view.getId();

        if (id == R.id.btnEndCall) {
            endCall();
        } else if (id == R.id.btnSpeaker) {
            openSpeaker();
        }
    }

    @Override
    public void bindToView(@NonNull ViewGroup root) {
        super.bindToView(root);

        connectingView = root.findViewById(R.id.confStateCallConnecting);
        endCallButton = root.findViewById(R.id.btnEndCall);
        titleView = root.findViewById(R.id.txtScreenName);
        messageView = root.findViewById(R.id.txtMsgCalling);
        avatarView = root.findViewById(R.id.avatarView);
        // The layout must contain btnEndCall and btnSpeaker, or these lines throw.
        endCallButton.setOnClickListener(this);
        root.findViewById(R.id.btnSpeaker).setOnClickListener(this);
        ZMActivity activity = getActivity();
        // Raw-typed map keyed by live-data type; empty or null paths are ignored, so a missing
        // picture never clears the current avatar.
        HashMap<ZmConfLiveDataType,Observer> hashMap = new HashMap();
        hashMap.put(ZmConfLiveDataType.SHOW_AVATAR_IN_CALL_CONNECTING,
                new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        if(!StringUtils.isEmptyOrNull(s)) {
                            if (avatarView != null) {
                                avatarView.show(new AvatarView.AvatarViewBuilder().setPicPath(s));
                            }
                        }
                    }
                });
        uiLiveData.addObservers(activity, activity, hashMap );

        // Both observer maps are registered with the activity passed twice, read once by
        // getActivity above.
        HashMap<ZmConfUICmdType,Observer> cmdHashMap = new HashMap<ZmConfUICmdType,Observer>();
        cmdHashMap.put(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isWebinar) {
                        // The Boolean payload is ignored; any audio source change just redraws
                        // from the view model.
                        update();
                    }
                });
        uiLiveData.addObservers(activity, activity, cmdHashMap );
    }

    @Override
    @NonNull
    protected String getName() {
        return TAG;
    }
}
