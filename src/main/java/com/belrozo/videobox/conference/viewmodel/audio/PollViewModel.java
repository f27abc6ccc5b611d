/*
 * Listens for polling events from the PollingUI singleton and republishes them as LiveData values.
 * The listener is registered in onCreated and removed in onCleared, so events reach this model
 * only between those calls. A failed action 0 shows a retrieve-failed dialog carrying the return
 * code, and action 3 publishes the poll's current state. Status changes are dropped in the waiting
 * room and for unknown or empty guids. Polling is marked viewed only if an observer was active
 * when the change was published.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.poll.PollingUI;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.ListItemInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.ConfAppMgr;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;

public class PollViewModel extends BaseConfModel {
    /**
     * The same listener instance is used for adding and removing, so removal in onCleared matches
     * the registration.
     */
    @NonNull
    private PollingUI.IPollingUIListener pollingListener = new PollingUI.IPollingUIListener() {

        @Override
        public void onPollingActionResult(int action, String guid, int ret) {
            // The nonzero return code itself is the dialog's LiveData value.
            if (action == 0 && ret != 0) {
                ZmLiveData liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_POLLING_RETRIEVE_DOC_FAILED);
                if (liveData != null) {
                    liveData.setValue(ret);
                }
            }
            // This is a separate check, not an else branch, so it is tested for every action
            // value.
            if (action == 3) {
                if (StringUtils.isEmptyOrNull(guid)) {
                    return;
                }
                com.belrozo.videobox.PollingDoc polling = ConfAppMgr.getPollingMgr().getPollingDocById(guid);
                if (polling == null) {
                    return;
                }
                ZmLiveData liveData = getLiveData(ZmConfLiveDataType.ON_POLLING_STATUS_CHANGED);
                if (liveData != null) {
                    // The third argument is fixed at true here. The last one is true when the
                    // poll's type equals 3.
                    liveData.setValue(new ListItemInfo(guid,
                            polling.getPollingState(),
                            true,
                            polling.getPollingType() == 3));
                }
            }
        }

        @Override
        public void onPollingStatusChanged(int status, String guid) {
            if (StringUtils.isEmptyOrNull(guid)) {
                return;
            }

            if (AudioHelper.isInWaitingRoom()) {
                return;
            }

            ZmLiveData liveData = getLiveData(ZmConfLiveDataType.ON_POLLING_STATUS_CHANGED);
            if (liveData != null) {
                // Observer state is captured before setValue, so the viewed mark reflects whether
                // anyone was watching when the value was published.
                boolean hasObserver = liveData.hasActiveObservers();
                com.belrozo.videobox.PollingDoc pollingInfo = ConfAppMgr.getPollingMgr().getPollingDocById(guid);
                // An unknown guid ends the call without publishing anything.
                if (pollingInfo == null) {
                    return;
                }
                boolean isQuiz = pollingInfo.getPollingType() == 3;
                liveData.setValue(new ListItemInfo(guid, status, hasObserver, isQuiz));
                if (hasObserver) {
                    AudioHelper.markPollingViewed();
                }
            }
        }

        @Override
        public void onPollingDocReceived() {
            //nothing to do
        }

        @Override
        public void onPollingResultUpdated(String guid) {
            //nothing to do
        }

        @Override
        public void onPollingImageDownloaded(String guid, String question, String imagePath) {
            //nothing to do
        }
    };

    public PollViewModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    @NonNull
    protected String getModelName() {
        return "ZmConfPollModel";
    }


    @Override
    public void onCleared() {
        // The listener is removed before base cleanup, so no further polling events arrive during
        // teardown.
        PollingUI.getInstance().removeListener(pollingListener);
        super.onCleared();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // The listener is registered only after base creation has finished.
        PollingUI.getInstance().addListener(pollingListener);
    }
}
