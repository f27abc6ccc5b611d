/*
 * Routes conference intents, arriving through the IConfDoIntent callbacks, to other sub-models or
 * to dialog and share LiveData. Most handlers check their dependencies first, log a warning
 * through WrongThreadReporter and return if one is missing. Join-by-URL and
 * return-to-participant-list requests go to TopTitleConfModel, and leave requests go to
 * ZmConfStateModel; both models are fetched from the parent view model by class name. Call-switch,
 * local-file share and webview share requests are published as LiveData values for the UI to act
 * on. The intentHandled flag is only stored here for callers to read and set.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.premeeting.IConfDoIntent;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMAskToLeaveIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMJoinByUrlConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMNewIncomingCallConfIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMReturnToConfShareIntentWrapper;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMSwitchCallConfIntentWrapper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.TextFlagInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.share.ShareAppMgr;


import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class ConfHandleIntentViewModel extends BaseConfModel implements IConfDoIntent {
    /**
     * Changed only through setIntentHandled; none of the intent handlers read or change it.
     */
    private boolean intentHandled = false;

    public ConfHandleIntentViewModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    @NonNull
    protected String getModelName() {
        return "ZmConfHandleIntentModel";
    }

    @Override
    public void joinByUrl(@NonNull ZMJoinByUrlConfIntentWrapper urlConfIntentWrapper) {
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("joinByUrl");
            return;
        }
        // The URL action string is parsed, and its parameters are applied by the top-title model
        // only when parsing yields a Uri.
        Uri conferUri = Uri.parse(urlConfIntentWrapper.getmUrlAction());
        if (conferUri != null) {
            TopTitleConfModel topTitleModel = (TopTitleConfModel)confViewModel.getConfModel(
                    TopTitleConfModel.class.getName());
            if (topTitleModel == null) {
                WrongThreadReporter.logWarning("joinByUrl");
                return;
            }
            topTitleModel.parseUriParams(conferUri);
        }
    }

    @Override
    public void alertSwitchCall(@NonNull ZMConfIntentWrapper confIntentWrapper) {
        // Only these two wrapper kinds are handled; any other wrapper is ignored without a
        // warning.
        if (confIntentWrapper instanceof ZMNewIncomingCallConfIntentWrapper) {
            ZMNewIncomingCallConfIntentWrapper zmNewIncomingCallConfIntentWrapper = (ZMNewIncomingCallConfIntentWrapper)confIntentWrapper;
            PTAppProtos.InvitationItem invitationItem = zmNewIncomingCallConfIntentWrapper.getMinvitationItem();
            // Without an invitation item there is nothing to show, so the method returns silently.
            if (invitationItem == null) {
                return;
            }
            // If there is no default conference context, the same-meeting test cannot match, so
            // the dialog is still shown. A matching number with a non-empty PBX call id also shows
            // it.
            long meetingNumber = invitationItem.getMeetingNumber();
            IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
            // A non-PBX invitation to the current meeting is ignored
            if (defaultConfContext != null
                    && defaultConfContext.getConfNumber() == meetingNumber
                    && TextUtils.isEmpty(invitationItem.getPbxCallId())) {
                return;
            }
            // This check comes after the invitation checks, so those earlier exits happen
            // silently, without a warning.
            if (confViewModel == null) {
                WrongThreadReporter.logWarning("alertSwitchCall");
                return;
            }
            ZmLiveData liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_NEW_INCOMING_CALL_DIALOG);
            if (liveData == null) {
                WrongThreadReporter.logWarning("alertSwitchCall");
                return;
            }
            // The invitation item itself becomes the LiveData value for the incoming-call dialog.
            liveData.setValue(invitationItem);
        } else if (confIntentWrapper instanceof ZMSwitchCallConfIntentWrapper) {
            ZMSwitchCallConfIntentWrapper zmSwitchCallConfIntentWrapper = (ZMSwitchCallConfIntentWrapper)confIntentWrapper;
            ZmLiveData liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_SWITCH_CALL_DIALOG);
            if (liveData == null) {
                WrongThreadReporter.logWarning("alertSwitchCall");
                return;
            }
            // The whole switch-call wrapper is passed, so the dialog reads its details from it.
            liveData.setValue(zmSwitchCallConfIntentWrapper);
        }
    }

    @Override
    public void returnToPlist() {
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("returnToPlist");
            return;
        }
        TopTitleConfModel topTitleModel = (TopTitleConfModel)confViewModel.getConfModel(
                TopTitleConfModel.class.getName());
        if (topTitleModel == null) {
            WrongThreadReporter.logWarning("returnToPlist");
            return;
        }
        // The participant list is shown by the top-title model, not by this model.
        topTitleModel.showParticipants();
    }

    @Override
    public void returnToShareLocalFile() {
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("returnToShareLocalFile");
            return;
        }
        // A pending share file from PT is required; null means nothing is pending and nothing is
        // cleared.
        Uri shareFileUrl = ConfDataHelper.getInstance().getShareFleFromPT();
        if (shareFileUrl == null) {
            return;
        }

        // In silent mode or while already sharing, the pending share info is cleared and no share
        // is started.
        if (AudioHelper.isInSilentMode()
                || ShareAppMgr.getInstance().isSharing()) {
            ConfDataHelper.getInstance().clearShareInfoFromPT();
            return;
        }
        IDefaultConfContext shareContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // A share that is disabled by an external limit also clears the pending info and stops.
        if (shareContext != null && shareContext.isShareDisabledByExternalLimit()) {
            ConfDataHelper.getInstance().clearShareInfoFromPT();
            return;
        }

        // On this path the pending info is not cleared here. The file path is published with the
        // flag set to true.
        ZmLiveData liveData = getLiveData(ZmShareLiveDataType.SHARE_BYPATHEXTENSION);
        if (liveData != null) {
            liveData.setValue(new TextFlagInfo(shareFileUrl.getPath(), true));
        }
    }

    @Override
    public void startShareWebview(@NonNull ZMReturnToConfShareIntentWrapper rtConfShareIntentWrapper) {
        // Unlike the other handlers, this one does not check confViewModel; it needs only the
        // share LiveData.
        ZmLiveData liveData = getLiveData(ZmShareLiveDataType.PRESENTER_START_SHARE_WEBVIEW);
        if (liveData == null) {
            WrongThreadReporter.logWarning("startShareWebview");
            return;
        }
        liveData.setValue(rtConfShareIntentWrapper.getmUrl());
    }

    @Override
    public void askToLeave(@NonNull ZMAskToLeaveIntentWrapper leaveIntentWrapper) {
        if (confViewModel == null) {
            WrongThreadReporter.logWarning("askToLeave");
            return;
        }
        ZmConfStateModel stateModel = (ZmConfStateModel)confViewModel.getConfModel(
                ZmConfStateModel.class.getName());
        if (stateModel == null) {
            WrongThreadReporter.logWarning("askToLeave");
            return;
        }
        // The leave reason from the wrapper is passed through unchanged to the state model.
        stateModel.handleAskToLeave(leaveIntentWrapper.getmReason());
    }

    public void setIntentHandled(boolean isHandled) {
        this.intentHandled = isHandled;
    }

    public boolean getIntentHandled() {
        return this.intentHandled;
    }
}
