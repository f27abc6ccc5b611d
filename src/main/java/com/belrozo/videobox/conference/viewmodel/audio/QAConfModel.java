/*
 * Turns question-and-answer events from the QA UI singleton into live-data signals for the
 * conference screen. One listener, added in onCreated and removed in onCleared, handles every
 * callback. Several callbacks refresh the QA button through notifyQAUpdated, and some add signals
 * gated on the user's role or on QA availability. Raised and lowered hands publish a
 * TimedFlagState, while user additions and unencrypted-audio changes post SINK_UNENCRYPTED_CHANGE.
 * Each creation also sets the first-time QA hint flag.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.TimedFlagState;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import us.zoom.androidlib.livedata.ZmLiveData;
public class QAConfModel extends BaseConfModel{
    @Nullable
    private ZoomQAUI.IZoomQAUIListener qaListener = new ZoomQAUI.SimpleZoomQAUIListener() {

        @Override
        public void onRefreshQAUI() {
            notifyQAUpdated();
        }

        @Override
        public void onReceiveQuestion(String questInfo) {
            // The button refresh goes out for every question. The receive-question signal after it
            // is sent only when the QA component exists and the user is a webinar host or
            // panelist.
            notifyQAUpdated();

            ZoomQAComponent qaComponent = ConfInstMgr.getQAComponent();
            if (qaComponent == null
                    || (!qaComponent.isWebinarHost()
                        && !qaComponent.isWebinarPanelist())) {
                return;
            }
            ZmLiveData qaReceiveQuestionSubject = getLiveData(ZmConfLiveDataType.QA_ON_RECEIVE_QUESTION);
            if (qaReceiveQuestionSubject != null) {
                qaReceiveQuestionSubject.setValue(true);
            }
        }

        @Override
        public void onReceiveAnswer(String answerId) {
            notifyQAUpdated();
            // Every answer refreshes the button, but QA_ON_RECEIVE_ANSWER is signalled only while
            // QA is available.
            if (ConfInstMgr.isQAAvailable()) {
                ZmLiveData qaReceiveAnswerSubject = getLiveData(ZmConfLiveDataType.QA_ON_RECEIVE_ANSWER);
                if (qaReceiveAnswerSubject != null) {
                    qaReceiveAnswerSubject.setValue(true);
                }
            }
        }

        @Override
        public void onUserAdded(String guestName) {
            notifyUnencryptedChanged();
        }

        @Override
        public void onUserRemoved(String guestName) {
            // When this live data is missing nothing is published; otherwise it gets true if QA is
            // available and false if not, so observers get a value on every removal.
            ZmLiveData qaRemovedSubject = getLiveData(ZmConfLiveDataType.QA_ON_USER_REMOVED);
            if (qaRemovedSubject == null) {
                return;
            }
            if (ConfInstMgr.isQAAvailable()) {
                qaRemovedSubject.setValue(true);
                return;
            }
            qaRemovedSubject.setValue(false);
        }

        @Override
        public void onQuestionMarkedAsAnswered(String questionId) {
            notifyQAUpdated();
        }

        @Override
        public void onAttendeeAudioUnencryptedStatusChanged(long userId, boolean status) {
            notifyUnencryptedChanged();
        }

        private void notifyQAUpdated() {
            ZmLiveData qaUpdateSubject = getLiveData(ZmConfLiveDataType.UPDATE_QABUTTON);
            if (qaUpdateSubject != null) {
                qaUpdateSubject.setValue(true);
            }
        }
        @Override
        public void onWebinarAttendeeRaisedHand(long nodeID) {
            // The hand event reuses TimedFlagState fields: muted holds whether the meeting is
            // view-only, timestamp holds the node ID, and paused is true for a raised hand and
            // false in onWebinarAttendeeLowerHand.
            TimedFlagState flagState = new TimedFlagState();
            flagState.setMuted(ConfInstMgr.getInstance().getDefaultConfInst().isViewOnlyMeeting());
            flagState.setTimestamp(nodeID);
            flagState.setPaused(true);
            ZmLiveData handStatusSubject = getLiveData(ZmConfLiveDataType.QA_ON_WEBINAR_ATTENDEE_RAISE_LOWER_HAND);
            if (handStatusSubject != null) {
                handStatusSubject.setValue(flagState);
            }
        }

        @Override
        public void onWebinarAttendeeLowerHand(long nodeID) {
            TimedFlagState flagState = new TimedFlagState();
            flagState.setMuted(ConfInstMgr.getInstance().getDefaultConfInst().isViewOnlyMeeting());
            flagState.setTimestamp(nodeID);
            flagState.setPaused(false);
            ZmLiveData handStatusSubject = getLiveData(ZmConfLiveDataType.QA_ON_WEBINAR_ATTENDEE_RAISE_LOWER_HAND);
            if (handStatusSubject != null) {
                handStatusSubject.setValue(flagState);
            }
        }

        private void notifyUnencryptedChanged() {
            // Shared by onUserAdded and the unencrypted-status callback; it carries only true and
            // no user or status detail.
            ZmLiveData unencrypted = getLiveData(ZmConfLiveDataType.SINK_UNENCRYPTED_CHANGE);
            if (unencrypted != null) {
                unencrypted.postValue(true);
            }
        }
    };
    public QAConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    public void onCleared() {
        ZoomQAUI.getInstance().removeListener(qaListener);
        super.onCleared();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        ZoomQAUI.getInstance().addListener(qaListener);
        // Set to true on every creation of this model, after the listener is registered.
        ConfDataHelper.getInstance().setmIsFirstTimeShowQAhint(true);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmQAConfModel";
    }
}
