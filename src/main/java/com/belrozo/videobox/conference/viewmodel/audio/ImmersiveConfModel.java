/*
 * Routes immersive-mode UI commands to the view. The base model gets each command first, and only
 * commands it leaves unhandled reach the switch. Each of the nine immersive command types is
 * matched to the live data registered under the same command type, and that live data receives the
 * value true. The view reacts to the arrival of the event, not to what it carries.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import us.zoom.androidlib.livedata.ZmLiveData;

/**
 * Holds no state of its own. All of its behaviour lives in the command switch, and it relies on
 * BaseConfModel to look up live data.
 */
public class ImmersiveConfModel extends BaseConfModel {

    public ImmersiveConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Returns true when this model or its base consumed the command, and false when the caller
     * should offer it elsewhere.
     */
    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> uiCmdMsg, @Nullable T arg) {
        // Base handling comes first, so a command type that the base also handles never reaches
        // the immersive cases below.
        if (super.handleUICommand(uiCmdMsg, arg)) {
            return true;
        }

        switch (uiCmdMsg.getCmdInfo().getType()) {
            // Every case follows the same pattern: look up the live data keyed by the same command
            // type, emit true, and report the command as consumed.
            case IMMERSE_MODE_CROP_CHANGED: {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.IMMERSE_MODE_CROP_CHANGED);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                // Returns true even when no live data is registered, so with no observer the
                // command is still consumed and silently dropped.
                return true;
            }
            case IMMERSE_MODE_ENABLE: {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.IMMERSE_MODE_ENABLE);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                return true;
            }
            case IMMERSE_MODE_DISABLE: {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.IMMERSE_MODE_DISABLE);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                return true;
            }
            case IMMERSE_MODE_SHOW_DOWNLOAD_BAR: {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.IMMERSE_MODE_SHOW_DOWNLOAD_BAR);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                return true;
            }
            case IMMERSE_MODE_HIDE_DOWNLOAD_BAR: {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.IMMERSE_MODE_HIDE_DOWNLOAD_BAR);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                return true;
            }
            case IMMERSE_TIP_VERSION_INCOMPATIBLE: {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.IMMERSE_TIP_VERSION_INCOMPATIBLE);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                return true;
            }
            case IMMERSE_TIP_DOWNLOAD_FAILED: {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.IMMERSE_TIP_DOWNLOAD_FAILED);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                return true;
            }
            case IMMERSE_MODE_UPDATE: {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.IMMERSE_MODE_UPDATE);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                return true;
            }
            case IMMERSE_MODE_UPDATE_RELOAD: {
                ZmLiveData<Boolean> liveData = getLiveData(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD);
                if (liveData != null) {
                    liveData.setValue(true);
                }
                return true;
            }
            // Types not listed here return false, which lets the dispatcher keep looking for a
            // handler.
            default:
                return false;
        }
    }

    /**
     * The name returned here is independent of the class name.
     */
    @NonNull
    @Override
    protected String getModelName() {
        return "ZmImmersiveModel";
    }
}
